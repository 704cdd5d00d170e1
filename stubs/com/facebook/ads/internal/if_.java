// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public enum if_ {
    NATIVE_BANNER, NATIVE_UNKNOWN, WEBVIEW_BANNER_250, WEBVIEW_BANNER_50, WEBVIEW_BANNER_90,
    WEBVIEW_INTERSTITIAL_HORIZONTAL, WEBVIEW_INTERSTITIAL_TABLET, WEBVIEW_INTERSTITIAL_VERTICAL
}
