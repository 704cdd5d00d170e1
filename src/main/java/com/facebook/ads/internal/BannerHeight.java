/*
 * Fixed set of banner heights in pixels, each paired with a numeric code and a position index;
 * RECT_DYNAMIC carries -1 instead of a height.
 */
package com.facebook.ads.internal;

public enum BannerHeight {
    HEIGHT_100(100, 1, 0),
    HEIGHT_120(120, 2, 1),
    @Deprecated HEIGHT_300(300, 3, 2),
    @Deprecated HEIGHT_400(400, 4, 3),
    HEIGHT_50(50, 5, 4),
    RECT_DYNAMIC(-1, 6, 5);

    private final int code;
    private final int heightPx;
    private final int index;
    private final int defaultValue;

    /**
     * Arguments come as height, code, index, for example HEIGHT_50 gives height 50, code 5, index
     * 4; defaultValue is -1 for every constant.
     */
    BannerHeight(int heightPx, int code, int index) {
        this.defaultValue = -1;
        this.heightPx = heightPx;
        this.code = code;
        this.index = index;
    }

    public final int getCode() {
        return this.code;
    }
}
