// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public class gy {
    public static boolean b(Context context) { return false; }

    public static int m(Context context) { return 0; }
}
