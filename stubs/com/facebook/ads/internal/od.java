// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.view.View;

public class od {
    public od(View view) { }

    public od(View view, int width, int height) { }

    public od a() { return this; }

    public od a(int size) { return this; }

    // No image is fetched offline.
    public void a(String url) { }
}
