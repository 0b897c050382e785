// Stand-in for the ad SDK's native mediation adapter (outside code, not available): the type that identifies the adapter raising a callback.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdapter {
}
