// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.AdError;

public interface InterstitialAdapterListener {
    void onInterstitialAdLoaded(AdAdapter adapter);

    void onInterstitialError(AdAdapter adapter, AdError error);
}
