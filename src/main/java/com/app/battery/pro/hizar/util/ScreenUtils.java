package com.app.battery.pro.hizar.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height, both for the current orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
