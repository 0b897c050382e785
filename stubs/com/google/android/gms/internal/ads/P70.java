// Stand-in for an ad SDK configuration (outside code, not available): a plain dependency value a provider yields for ServiceImpl.
package com.google.android.gms.internal.ads;

public class P70 {
}
