// Stand-in for the ad SDK's AdChoices placement (outside code, not available): a plain value a mapper returns.
package com.google.android.gms.ads.nativead;

public class c_2 {
}
