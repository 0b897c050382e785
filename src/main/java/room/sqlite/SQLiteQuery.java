/*
 * Keeps SQL text and bind arguments recorded by index, and replays them onto another program
 * through bindTo. acquire reuses a query from a static pool, a TreeMap keyed by capacity, and
 * release returns the query to that pool. Callers are expected to acquire, bind, call bindTo and
 * then release.
 */
package room.sqlite;

import sqlite.SQLiteQueryBinder;
import sqlite.SQLiteProgram;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SQLiteQuery implements SQLiteQueryBinder, SQLiteProgram, AutoCloseable {
    final double[] doubleArgs;
    final String[] stringArgs;
    /**
     * Keyed by capacity, so a released query replaces any pooled query that has the same capacity.
     */
    static final TreeMap queryPool = new TreeMap();
    private volatile String sql;
    int argCount;
    final int capacity;
    final byte[][] blobArgs;
    private final int[] bindTypes;
    final long[] longArgs;

    private SQLiteQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because bind indexes start at 1; slot 0 is never read.
        int i = capacity + 1;
        this.bindTypes = new int[i];
        this.longArgs = new long[i];
        this.doubleArgs = new double[i];
        this.stringArgs = new String[i];
        this.blobArgs = new byte[i][];
    }

    public static SQLiteQuery acquire(String sql, int argCount) {
        synchronized (queryPool) {
            // Takes the smallest pooled query whose capacity is at least argCount; with capacities
            // 2 and 5 pooled and argCount 3, the query of capacity 5 is reused.
            Map.Entry entry = queryPool.ceilingEntry(argCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                SQLiteQuery pooled = (SQLiteQuery) entry.getValue();
                pooled.init(sql, argCount);
                return pooled;
            }
        }
        // Created outside the lock, with capacity equal to argCount, when no pooled query is large
        // enough.
        SQLiteQuery query = new SQLiteQuery(argCount);
        query.init(sql, argCount);
        return query;
    }

    // Once the pool holds more than 15 queries, drops the largest ones until 10 remain.
    private static void trimPool() {
        if (queryPool.size() > 15) {
            int size = queryPool.size() - 10;
            Iterator it = queryPool.descendingKeySet().iterator();
            // With 16 entries, size starts at 6, so the loop removes six keys from the top of the
            // descending key set.
            while (true) {
                int i = size - 1;
                if (size > 0) {
                    it.next();
                    it.remove();
                    size = i;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob; bindTo switches on these
        // values.
        this.bindTypes[index] = 5;
        this.blobArgs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = 3;
        this.doubleArgs[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public void bindNull(int index) {
        this.bindTypes[index] = 1;
    }

    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    /**
     * Does nothing; a query returns to the pool only through release.
     */
    @Override
    public void close() {
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (queryPool) {
            // Stored under its fixed capacity, not under its current argCount.
            queryPool.put(this.capacity, this);
            trimPool();
        }
    }

    @Override
    public void bindTo(SQLiteProgram statement) {
        // Covers indexes 1 through argCount inclusive, matching the 1-based bind calls.
        for (int i = 1; i <= this.argCount; i++) {
            int type = this.bindTypes[i];
            // An index left at type 0, never bound, matches no branch and is skipped.
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            if (type == 5) {
                                statement.bindBlob(i, this.blobArgs[i]);
                            }
                        } else {
                            statement.bindString(i, this.stringArgs[i]);
                        }
                    } else {
                        statement.bindDouble(i, this.doubleArgs[i]);
                    }
                } else {
                    statement.bindLong(i, this.longArgs[i]);
                }
            } else {
                statement.bindNull(i);
            }
        }
    }
}
