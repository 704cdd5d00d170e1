// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.graphics.drawable.Drawable;

public abstract class oc extends Drawable {
    public void b() { }
}
