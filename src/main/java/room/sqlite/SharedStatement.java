/*
 * Hands out one cached compiled statement at a time, guarded by an atomic flag. Callers acquire
 * it, use it, then release it, so the next caller can reuse it instead of compiling again.
 */
package room.sqlite;

import sqlite.SQLiteStatement;

import androidx.room.h_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One statement compiled once from createQuery and handed to one caller at a time; a caller that
 * finds it in use gets a freshly compiled one.
 */
public abstract class SharedStatement {
    private final h_2 database;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private SQLiteStatement statement;

    public SharedStatement(h_2 database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SQLiteStatement acquire() {
        // compareAndSet lets only one caller claim the cached statement at a time; every other
        // caller gets a newly compiled one.
        if (!this.inUse.compareAndSet(false, true)) {
            return this.database.compileStatement(createQuery());
        }
        // The statement is compiled on the first claim and kept for the claims after it.
        if (this.statement == null) {
            this.statement = this.database.compileStatement(createQuery());
        }
        return this.statement;
    }

    public void release(SQLiteStatement statement) {
        // Releasing a statement compiled for a concurrent caller leaves the flag set; only
        // releasing the cached statement frees it.
        if (statement == this.statement) {
            this.inUse.set(false);
        }
    }
}
