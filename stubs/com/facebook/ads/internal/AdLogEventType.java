// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public enum AdLogEventType { CAROUSEL_CACHE_FAILED, IMAGE_CACHE_FAILED, MISSING_AD_INFO, VIDEO_CACHE_FAILED }
