/*
 * Holds one ad request's inputs: the constructor stores each of its ten arguments, unchecked, in a
 * package-private final field that code in ads.mediation can read. Nothing is copied, so a Bundle
 * passed in is the same object later, and changes made to it after construction show through.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/**
 * An ad request: keeps each value it is built with, as given.
 */
public class AdRequest {
    final Context context;
    final String query;
    final Bundle networkExtras;
    final Bundle instanceExtras;
    final boolean clearTextTrafficPermitted;
    final Location location;
    final int contentElement;
    final int maxAdContentRating;
    final String zone;
    final String customTarget;

    /**
     * Arguments are assigned in declaration order; contentElement and maxAdContentRating are kept
     * as raw ints, with no range enforced.
     */
    public AdRequest(Context context, String query, Bundle networkExtras, Bundle instanceExtras, boolean clearTextTrafficPermitted, Location location, int contentElement, int maxAdContentRating, String zone, String customTarget) {
        this.context = context;
        this.query = query;
        this.networkExtras = networkExtras;
        this.instanceExtras = instanceExtras;
        this.clearTextTrafficPermitted = clearTextTrafficPermitted;
        this.location = location;
        this.contentElement = contentElement;
        this.maxAdContentRating = maxAdContentRating;
        this.zone = zone;
        this.customTarget = customTarget;
    }
}
