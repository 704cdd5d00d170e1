// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import com.facebook.ads.internal.adapters.AdAdapter;

public interface o {
    void a();

    void a(AdAdapter adapter);

    void a(AdError2 error);

    void a(v ad);

    void b();
}
