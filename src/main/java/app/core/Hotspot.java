package app.core;

/**
 * The configuration a ContextService is built with.
 */
public class Hotspot {
}
