// Stand-in for Google Mobile Ads SDK (pre-v20 API): no network; a loaded native ad carries fixed placeholder texts; see MobileAds for the test hook.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public String getHeadline() { return "Sponsored"; }

    public String getBody() { return "Placeholder ad"; }

    public String getCallToAction() { return "Open"; }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
