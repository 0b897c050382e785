// Stand-in for the ad SDK's context provider (outside code, not available): a() hands out its context.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface Xu extends uz0 {
    Context a();

    default Object b() {
        return a();
    }
}
