// Stand-in for an ad SDK data holder (outside code, not available): c() returns its one shared instance.
package com.google.android.gms.internal.ads;

public final class Q80 {
    private static final Q80 INSTANCE = new Q80();

    public static Q80 c() {
        return INSTANCE;
    }
}
