// Stand-in for the outside Room database: compiles statements on an Android SQLiteDatabase.
package androidx.room;

import android.database.sqlite.SQLiteDatabase;

import sqlite.SQLiteStatement;

public class h_2 {
    private final SQLiteDatabase database;

    public h_2(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(this.database.compileStatement(sql));
    }
}
