package app.di;

/**
 * The service ServiceFactory hands out; it takes no dependencies.
 */
public final class DefaultService {
}
