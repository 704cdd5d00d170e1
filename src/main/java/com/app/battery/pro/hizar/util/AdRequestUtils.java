package com.app.battery.pro.hizar.util;

import com.google.android.gms.ads.AdRequest;

public final class AdRequestUtils {

    /**
     * A fresh request builder for every ad load (banner, native and interstitial).
     */
    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
