// Stand-in for Facebook Audience Network SDK internals: plain, only the members com/facebook/ads/internal calls.
package com.facebook.ads.internal;

public enum ie {
    BANNER_HEIGHT_50(-1, 50), BANNER_HEIGHT_90(-1, 90), RECTANGLE_HEIGHT_250(300, 250);

    private final int width;
    private final int height;

    ie(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() { return width; }

    public int b() { return height; }
}
