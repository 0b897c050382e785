/*
 * INSTANCE is built once, when the class first initializes, so every getInstance call returns the
 * same ServiceFactory.
 */
package app.di;

/**
 * Holds the one ServiceFactory that ServiceFactory.instance() returns.
 */
final class ServiceFactoryHolder {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    static ServiceFactory getInstance() {
        return INSTANCE;
    }
}
