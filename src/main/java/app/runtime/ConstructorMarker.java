/*
 * A private constructor means no code outside this class can make an instance.
 */
package app.runtime;

/**
 * Only marks the synthetic constructors that take it; callers always pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
