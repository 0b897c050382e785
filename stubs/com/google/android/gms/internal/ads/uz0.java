// Stand-in for the ad SDK's provider type (outside code, not available): b() yields the value it provides.
package com.google.android.gms.internal.ads;

public interface uz0 {
    Object b();
}
