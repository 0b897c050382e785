/*
 * Adds extras, video, AdChoices placement, media content and impression-recording queries to
 * NativeAdCore.
 */
package ads.mediation;

import java.util.Map;

import com.google.android.gms.ads.nativead.c_2;

import nativeads.MediaContent;

public interface NativeAdMapper extends NativeAdCore {
    Map getExtras();
    boolean hasVideoContent();
    c_2 getAdChoicesPlacement();
    MediaContent getMediaContent();
    boolean isOverrideImpressionRecording();
}
