// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class EventBus {
    // Nothing is dispatched in the stand-in.
    public void a(gp event) { }

    public void a(gr<?>... subscribers) { }

    public void b(gr<?>... subscribers) { }
}
