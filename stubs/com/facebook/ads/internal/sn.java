// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public interface sn {
    enum a { ANIMATED, ANIMATING, REVERSE_ANIMATED }

    void a();

    void a(boolean forward, boolean visible);

    a b();
}
