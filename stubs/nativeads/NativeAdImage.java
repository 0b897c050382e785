// Stand-in for the ad service's native ad image (outside code, not available): a plain value a native ad holds as its icon.
package nativeads;

public class NativeAdImage {
}
