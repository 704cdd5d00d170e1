// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public final class AdConstants {
    public static final int DEFAULT_IMAGE_SIZE = 512;
}
