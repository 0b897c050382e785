/*
 * Checks two mediation types under Robolectric. An anonymous NativeAdData keeps the assets set on
 * it, and getExtras hands back one bundle that holds what was put in it. ExtendedAdRequest passes
 * its constructor arguments through to the AdRequest fields.
 */
package ads.mediation;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.ch;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    @Test
    public void nativeAdDataKeepsAssetsAndOneExtrasBundle() {
        // trackViews stays empty because only the getters and setters are exercised.
        NativeAdData data = new NativeAdData() {
            @Override
            public void trackViews(View view, Map assetViews, Map otherAssetViews) {
            }
        };
        data.setHeadline("Zoo");
        data.setStarRating(4.5);
        data.getExtras().putString("k", "v");
        assertEquals("Zoo", data.getHeadline());
        assertEquals(4.5, data.getStarRating(), 0);
        // An asset that was never set reads back as null.
        assertNull(data.getBody());
        assertEquals("v", data.getExtras().getString("k"));
    }

    @Test
    public void extendedAdRequestPassesArgumentsToAdRequest() {
        Bundle network = new Bundle();
        Bundle instance = new Bundle();
        // Arguments map by position: query q, network and instance extras, the clear-text flag,
        // content element 2, rating 3, zone and target; the two nulls and new ch() are not
        // checked.
        AdRequest r = new ExtendedAdRequest(null, "q", network, instance, true, null, 2, 3, "zone", "target", new ch());
        // assertSame shows that the bundles are kept by reference and not rebuilt.
        assertSame(network, r.networkExtras);
        assertSame(instance, r.instanceExtras);
        assertEquals("q", r.query);
        assertTrue(r.clearTextTrafficPermitted);
        assertEquals(2, r.contentElement);
        assertEquals(3, r.maxAdContentRating);
        assertEquals("zone", r.zone);
        assertEquals("target", r.customTarget);
    }
}
