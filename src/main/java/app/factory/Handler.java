package app.factory;

/**
 * The logging handler a ServiceImpl is built with.
 */
public interface Handler {
}
