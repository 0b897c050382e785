// Stand-in for the outside sqlite query interface: a query's SQL and the binding of its arguments.
package sqlite;

public interface SQLiteQueryBinder {
    String getSql();

    void bindTo(SQLiteProgram statement);
}
