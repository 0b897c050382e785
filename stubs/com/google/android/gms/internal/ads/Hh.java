// Stand-in for an ad SDK custom template ad (outside code, not available): a plain value passed to a listener.
package com.google.android.gms.internal.ads;

public class Hh {
}
