package app.factory;

/**
 * The JSON parser a ServiceImpl is built with.
 */
public interface Parser {
}
