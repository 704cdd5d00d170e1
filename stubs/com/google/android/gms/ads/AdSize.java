// Stand-in for Google Mobile Ads SDK (pre-v20 API): no network; see MobileAds for the test hook.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    // The obfuscated size the app names: a banner as wide as its parent (width -1).
    public static final AdSize A88888aA = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
