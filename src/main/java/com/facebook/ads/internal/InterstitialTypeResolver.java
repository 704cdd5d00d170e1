/*
 * Chooses an interstitial layout type from the screen size in dp. Tablet is chosen when kp.a
 * accepts the width and height; otherwise it is vertical for taller screens and horizontal for the
 * rest. A static table also pairs three ie banner sizes with if_ web-view banner types.
 */
package com.facebook.ads.internal;

import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

public class InterstitialTypeResolver {

    private static final Map<ie, if_> bannerTypeMap = new HashMap<>();

    static {
        bannerTypeMap.put(ie.RECTANGLE_HEIGHT_250,
                if_.WEBVIEW_BANNER_250);
        bannerTypeMap.put(ie.BANNER_HEIGHT_90,
                if_.WEBVIEW_BANNER_90);
        bannerTypeMap.put(ie.BANNER_HEIGHT_50,
                if_.WEBVIEW_BANNER_50);
    }

    public static if_ getInterstitialType(DisplayMetrics displayMetrics) {
        // Pixels divided by density give dp, and the int cast truncates; for example 1920 px at
        // density 2.625 gives 731 dp.
        final int heightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        // kp.a is checked first, so a size it accepts is tablet even in portrait; equal width and
        // height fall to horizontal because heightDp > widthDp is false.
        return kp.a(widthDp, heightDp)
                ? if_.WEBVIEW_INTERSTITIAL_TABLET
                : (heightDp > widthDp
                        ? if_.WEBVIEW_INTERSTITIAL_VERTICAL
                        : if_.WEBVIEW_INTERSTITIAL_HORIZONTAL);
    }

}
