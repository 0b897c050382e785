// Stand-in for the ad SDK's factory type (outside code, not available): a provider whose b() builds its value.
package com.google.android.gms.internal.ads;

public interface dz0 extends uz0 {
}
