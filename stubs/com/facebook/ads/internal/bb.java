// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class bb {
    public static bb a(ax ad) { return new bb(); }

    public static bb a(bd bundle) { return new bb(); }
}
