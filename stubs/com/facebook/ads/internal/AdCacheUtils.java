// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public final class AdCacheUtils {
    // -1 means no size is known.
    public static int getWidth(AdAsset asset) { return -1; }

    public static int getHeight(AdAsset asset) { return -1; }
}
