// Stand-in for the ad SDK's request provider (outside code, not available): b() yields its request value.
package com.google.android.gms.internal.ads;

public interface gg extends uz0 {
}
