// Stand-in for Facebook Audience Network InterstitialAd: no network. loadAd() reports onAdLoaded on the main looper,
// show() reports onInterstitialDisplayed then onInterstitialDismissed. Test hook: InterstitialAd.failLoads = true makes
// loads report onError(NO_FILL) instead (default false: loads succeed).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    public static boolean failLoads;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) { }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !failLoads;
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() { return loaded; }

    // A shown ad is used up: it must be loaded again before the next show().
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            // Dismissal fires right after display here, not when the user closes the ad.
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
