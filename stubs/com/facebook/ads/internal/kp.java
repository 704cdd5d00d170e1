// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public class kp {
    // Tablet: the shorter side is at least 600 dp.
    public static boolean a(int widthDp, int heightDp) { return Math.min(widthDp, heightDp) >= 600; }
}
