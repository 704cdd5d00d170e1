// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

import com.facebook.ads.NativeAdBase;

public enum hr {
    ALL, NONE;

    public static hr a(NativeAdBase.MediaCacheFlag flag) { return valueOf(flag.name()); }
}
