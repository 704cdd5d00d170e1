// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public class fb {
    public fb(Context context) { }

    public void a(String url) { }

    public void a(String url, int height, int width) { }

    // Nothing is fetched offline, so the queue is done at once.
    public void a(fa listener) { listener.a(); }
}
