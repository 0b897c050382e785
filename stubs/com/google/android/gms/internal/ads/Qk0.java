// Stand-in for the ad SDK's future callback (outside code, not available): a() on failure, b() on success.
package com.google.android.gms.internal.ads;

public interface Qk0 {
    void a(Throwable th);
    void b(Object result);
}
