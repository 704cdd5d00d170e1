// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class iq {
    public enum a { INTERSTITIAL_NATIVE_CAROUSEL, INTERSTITIAL_NATIVE_IMAGE, INTERSTITIAL_NATIVE_PLAYABLE, INTERSTITIAL_NATIVE_VIDEO }
}
