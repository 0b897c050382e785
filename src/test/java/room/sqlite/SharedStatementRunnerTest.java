/*
 * Checks SharedStatementRunner against an in-memory table. A compiled insert is rebound and run
 * for each execute call. A statement whose bind throws must still be handed back, so the next call
 * gets that same statement.
 */
package room.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.h_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sqlite.SQLiteStatement;

@RunWith(RobolectricTestRunner.class)
public class SharedStatementRunnerTest {
    private SQLiteDatabase db;
    private SQLiteStatement bound;
    private SharedStatementRunner runner;

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE animal (name TEXT)");
        runner = new SharedStatementRunner(new h_2(db)) {
            @Override
            protected String createQuery() {
                return "INSERT INTO animal VALUES (?)";
            }

            @Override
            protected void bindStatement(SQLiteStatement statement, Object param) {
                // Keeps the statement each call binds, so the second test can compare the objects
                // across calls.
                bound = statement;
                statement.bindString(1, (String) param);
            }
        };
    }

    @Test
    public void executeRunsBoundStatement() {
        runner.execute("tiger");
        runner.execute("wolf");
        assertEquals("tiger,wolf", DatabaseUtils.stringForQuery(db, "SELECT group_concat(name) FROM animal", null));
    }

    @Test
    public void statementReleasedWhenBindThrows() {
        try {
            // 42 is not a String, so the cast in bindStatement throws ClassCastException after the
            // statement has been handed out.
            runner.execute(42);
            fail();
        } catch (ClassCastException expected) {
        }
        SQLiteStatement first = bound;
        runner.execute("goat");
        assertSame(first, bound);
    }
}
