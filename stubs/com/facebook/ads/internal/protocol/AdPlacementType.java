// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal.protocol;

public enum AdPlacementType { BANNER, INSTREAM, INTERSTITIAL, NATIVE, NATIVE_BANNER, REWARDED_VIDEO }
