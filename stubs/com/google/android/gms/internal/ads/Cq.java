// Stand-in for an ad SDK request listener (outside code, not available): the type RequestBuilder keeps as its listener.
package com.google.android.gms.internal.ads;

public interface Cq {
}
