// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public interface bd {
    String a();

    az f();

    ar g();

    av h();

    ao i();

    aq j();

    aw k();
}
