// Stand-in for an ad SDK cache (outside code, not available): a plain dependency value a provider yields for ServiceImpl.
package com.google.android.gms.internal.ads;

public class t70 {
}
