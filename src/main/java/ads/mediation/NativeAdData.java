/*
 * Holds one native ad's assets in private fields that a subclass fills through the final setters
 * and that callers read back through the getters. A subclass must implement trackViews to register
 * views for the ad. It can override destroy, trackView, untrackView, the media-view, aspect-ratio
 * and video getters, and isOverrideClickHandling, which by default are no-ops or return null, zero
 * or false.
 */
package ads.mediation;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

import nativeads.NativeAdImage;
import ads.VideoController;

public abstract class NativeAdData {

    private Object extraAssets;

    private String headline;

    /**
     * Raw list, so element types are not checked and readers cast each image themselves.
     */
    private List images;

    private String body;

    private NativeAdImage icon;

    private String advertiser;

    /**
     * Boxed so that null can mean no rating, unlike a primitive double.
     */
    private Double starRating;

    private String callToAction;

    private String price;

    private String store;

    private boolean overrideClickHandling;

    private View mediaView;

    private VideoController videoController;

    private View adChoicesView;

    /**
     * Created once here and never reassigned, so getExtras never returns null.
     */
    private Bundle extras = new Bundle();

    private boolean overlayEnabled;

    /**
     * Stays 0.0f unless a subclass overrides getMediaContentAspectRatio.
     */
    private float mediaContentAspectRatio;

    private boolean customControls;

    /**
     * Default does nothing; subclasses holding native resources override it.
     */
    public void destroy() {
    }

    public final String getAdvertiser() {
        return this.advertiser;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final View getAdChoicesView() {
        return this.adChoicesView;
    }

    public final String getHeadline() {
        return this.headline;
    }

    public final NativeAdImage getIcon() {
        return this.icon;
    }

    public final List getImages() {
        return this.images;
    }

    public float getMediaContentAspectRatio() {
        return this.mediaContentAspectRatio;
    }

    public View getMediaView() {
        return this.mediaView;
    }

    public final boolean getCustomControls() {
        return this.customControls;
    }

    public final boolean getOverlayEnabled() {
        return this.overlayEnabled;
    }

    public final String getPrice() {
        return this.price;
    }

    public final Double getStarRating() {
        return this.starRating;
    }

    public final String getStore() {
        return this.store;
    }

    /**
     * Returns 0.0f here, as does getVideoProgress below, unless a subclass overrides it.
     */
    public float getVideoDuration() {
        return 0.0f;
    }

    public float getVideoProgress() {
        return 0.0f;
    }

    public final VideoController getVideoController() {
        return this.videoController;
    }

    /**
     * Returns the live bundle, not a copy, so changes made by a caller are seen by every later
     * reader.
     */
    public final Bundle getExtras() {
        return this.extras;
    }

    public final Object getExtraAssets() {
        return this.extraAssets;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final void setIcon(NativeAdImage icon) {
        this.icon = icon;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getImages.
     */
    public final void setImages(List images) {
        this.images = images;
    }

    public final void setOverlayEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setStarRating(Double rating) {
        this.starRating = rating;
    }

    public final void setStore(String store) {
        this.store = store;
    }

    /**
     * The two maps are raw, so their key and value types are left to the implementation.
     */
    public abstract void trackViews(View view, Map assetViews, Map otherAssetViews);

    public final void setCustomControls(boolean enabled) {
        this.customControls = enabled;
    }

    public final void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    public final void setExtraAssets(Object extraAssets) {
        this.extraAssets = extraAssets;
    }

    /**
     * Always false here, because the class never sets the field; a subclass changes the result by
     * overriding the method.
     */
    public boolean isOverrideClickHandling() {
        return this.overrideClickHandling;
    }

    public void trackView(View view) {
    }

    public void untrackView(View view) {
    }
}
