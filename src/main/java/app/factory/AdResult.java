package app.factory;

/**
 * A successful ad response, as CallbackAdapter hands it on.
 */
public class AdResult {
}
