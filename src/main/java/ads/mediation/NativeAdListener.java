/*
 * Callback interface through which a native mediation adapter reports load success or failure and
 * user events. Each callback receives the adapter that raised the event.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.internal.ads.Hh;

import ads.AdError;

public interface NativeAdListener {

    void onAdFailedToLoad(MediationNativeAdapter adapter, AdError error);
    void onAdClicked(MediationNativeAdapter adapter);
    void onCustomTemplateAdLoaded(MediationNativeAdapter adapter, Hh model);
    void onAdClosed(MediationNativeAdapter adapter);
    void onCustomClick(MediationNativeAdapter adapter, Hh model, String str);
    void onAdImpression(MediationNativeAdapter adapter);
    void onAdOpened(MediationNativeAdapter adapter);
    /**
     * Hands the loaded assets to the listener, which reads them through the NativeAdData getters.
     */
    void onAdLoaded(MediationNativeAdapter adapter, NativeAdData nativeAdData);

}
