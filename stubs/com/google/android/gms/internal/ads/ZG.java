// Stand-in for the ad SDK's response receiver (outside code, not available): q1() takes a failure message, p1() a result.
package com.google.android.gms.internal.ads;

import app.factory.AdResult;

public interface ZG {
    void q1(String message);
    void p1(AdResult result);
}
