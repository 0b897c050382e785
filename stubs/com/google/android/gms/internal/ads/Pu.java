// Stand-in for an ad SDK app value (outside code, not available): a plain dependency value a provider yields for ServiceImpl.
package com.google.android.gms.internal.ads;

public class Pu {
}
