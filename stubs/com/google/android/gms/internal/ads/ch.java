// Stand-in for an ad SDK request configuration (outside code, not available): a plain value ExtendedAdRequest keeps.
package com.google.android.gms.internal.ads;

public class ch {
}
