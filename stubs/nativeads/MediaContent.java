// Stand-in for the ad service's media content (outside code, not available): the type a mapper returns for its media.
package nativeads;

public interface MediaContent {
}
