// Stand-in for the ad SDK's device provider (outside code, not available): a() hands out its device value.
package com.google.android.gms.internal.ads;

public interface lv extends uz0 {
    Object a();

    default Object b() {
        return a();
    }
}
