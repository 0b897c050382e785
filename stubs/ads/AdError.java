// Stand-in for the ad service's load error (outside code, not available): a plain error value passed to a listener.
package ads;

public class AdError {
}
