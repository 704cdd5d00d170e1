// Stand-in for Google Mobile Ads SDK (pre-v20 API) InterstitialAd: no network; show() reports onAdOpened then onAdClosed; test hook in MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    /**
     * The id is ignored; the real InterstitialAd needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            loaded = !MobileAds.failLoads;
            if (adListener == null) return;
            if (loaded) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() { return loaded; }

    // A shown ad is used up: it must be loaded again before the next show().
    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(() -> {
            if (adListener == null) return;
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
