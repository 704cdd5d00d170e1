// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public class ma {
    // Nothing is reported.
    public static void b(Context context, String tag, int code, mc error) { }
}
