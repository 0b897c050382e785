// Stand-in for the ad service's video controller (outside code, not available): a plain value a native ad holds.
package ads;

public class VideoController {
}
