package ads.mediation;

/**
 * Base type of a native ad mapper; NativeAdMapper adds its queries on top.
 */
public interface NativeAdCore {
}
