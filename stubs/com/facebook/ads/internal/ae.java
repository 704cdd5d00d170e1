// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public interface ae {
    void a(v ad);

    void a(v ad, AdError2 error);

    void b(v ad);
}
