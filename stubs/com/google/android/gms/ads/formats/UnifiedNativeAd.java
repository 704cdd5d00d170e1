// Stand-in for Google Mobile Ads SDK (pre-v20 API): no network; see MobileAds for the test hook.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
