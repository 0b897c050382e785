/*
 * checkNotNull throws a NullPointerException whose message names the parameter; a non-null value
 * returns silently.
 */
package app.runtime;

public final class NullChecks {
    private NullChecks() {
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
