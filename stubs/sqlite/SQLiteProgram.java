// Stand-in for the outside sqlite program interface: the bind calls a query replays onto a statement.
package sqlite;

public interface SQLiteProgram {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
