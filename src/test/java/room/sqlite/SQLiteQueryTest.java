/*
 * Checks SQLiteQuery under Robolectric. Its typed binds must reach a real SQLite statement,
 * acquire must reuse the smallest pooled query whose capacity fits, and release must trim the
 * pool. The pool is static, so each test empties it first.
 */
package room.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.h_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLiteQueryTest {
    @Before
    public void clearPool() {
        // Without this, queries released by an earlier test would be reused here and throw off the
        // capacity and size checks.
        SQLiteQuery.queryPool.clear();
    }

    @Test
    public void bindsEachTypeOntoStatementAndReturnsToPool() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (a, b, c, d, e)");
        SQLiteQuery query = SQLiteQuery.acquire("INSERT INTO t VALUES (?, ?, ?, ?, ?)", 5);
        query.bindNull(1);
        query.bindLong(2, 7);
        query.bindDouble(3, 1.5);
        query.bindString(4, "zoo");
        query.bindBlob(5, new byte[] {9});
        sqlite.SQLiteStatement statement = new h_2(db).compileStatement(query.getSql());
        query.bindTo(statement);
        statement.execute();
        assertEquals("null integer 7 real 1.5 text zoo 09", DatabaseUtils.stringForQuery(db,
                "SELECT typeof(a) || ' ' || typeof(b) || ' ' || b || ' ' || typeof(c) || ' ' || c || ' ' || typeof(d) || ' ' || d || ' ' || hex(e) FROM t", null));
        query.release();
        assertSame(query, SQLiteQuery.acquire("SELECT 1", 5));
    }

    @Test
    public void acquireTakesSmallestCapacityThatFits() {
        for (int capacity : new int[] {2, 5, 9}) {
            SQLiteQuery.acquire("x", capacity).release();
        }
        // The pool holds 2, 5 and 9. Asking for 3 skips 2 and takes 5, then takes 9. With only 2
        // left, 4 fits nothing, so a new query of capacity 4 is built.
        assertEquals(5, SQLiteQuery.acquire("x", 3).capacity);
        assertEquals(9, SQLiteQuery.acquire("x", 3).capacity);
        assertEquals(4, SQLiteQuery.acquire("x", 4).capacity);
    }

    @Test
    public void releaseTrimsPoolPast15DownToSmallest10() {
        for (int capacity = 1; capacity <= 15; capacity++) {
            SQLiteQuery.acquire("x", capacity).release();
        }
        assertEquals(15, SQLiteQuery.queryPool.size());
        SQLiteQuery.acquire("x", 16).release();
        // The sixteenth release pushes the pool past 15 entries, so it drops to the ten smallest
        // capacities, 1 through 10.
        assertEquals(10, SQLiteQuery.queryPool.size());
        assertEquals(10, SQLiteQuery.queryPool.lastKey());
    }
}
