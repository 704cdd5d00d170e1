// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import android.content.Context;

public final class AdUtils {
    public static boolean shouldSkipPrecache(Context context) { return false; }

    public static boolean isCacheErrorLoggingEnabled(Context context) { return false; }
}
