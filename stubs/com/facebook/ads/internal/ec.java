// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.app.Activity;

public class ec {
    public static Class<?> g() { return Activity.class; }
}
