/*
 * Extends AdRequest with one extra value of type ch, passed through the constructor and held in a
 * final field; every other argument goes unchanged to the AdRequest constructor.
 */
package ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.ch;

public class ExtendedAdRequest extends AdRequest {
    private final ch config;

    public ExtendedAdRequest(Context context, String query, Bundle networkExtras, Bundle instanceExtras, boolean clearTextTrafficPermitted, Location location, int contentElement, int maxAdContentRating, String zone, String customTarget, ch config) {
        super(context, query, networkExtras, instanceExtras, clearTextTrafficPermitted, location, contentElement, maxAdContentRating, zone, customTarget);
        // Assigned after super returns, so it is still null during the AdRequest constructor.
        this.config = config;
    }
}
