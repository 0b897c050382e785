/*
 * Runs a shared statement once per call. execute takes the statement from SharedStatement, lets
 * the subclass bind the parameter, executes the statement, and in finally releases it even if
 * binding or execution throws.
 */
package room.sqlite;

import sqlite.SQLiteStatement;

import androidx.room.h_2;

public abstract class SharedStatementRunner extends SharedStatement {
    protected abstract void bindStatement(SQLiteStatement statement, Object param);

    public SharedStatementRunner(h_2 database) {
        super(database);
    }

    public final void execute(Object param) {
        SQLiteStatement statement = acquire();
        try {
            bindStatement(statement, param);
            statement.execute();
        } finally {
            release(statement);
        }
    }
}
