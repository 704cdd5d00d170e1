// Stand-in for Google Mobile Ads SDK (pre-v20 API): no network. Every load (AdView, InterstitialAd, AdLoader) reports
// back through the caller's listener on the main looper. Test hook: MobileAds.failLoads = true makes every load report
// onAdFailedToLoad(ERROR_CODE_NO_FILL) (default false: loads succeed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static boolean failLoads;
    static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Does nothing; the real call starts the SDK for this app id.
     */
    public static void initialize(Context context, String appId) { }

    static void post(Runnable callback) { new Handler(Looper.getMainLooper()).post(callback); }
}
