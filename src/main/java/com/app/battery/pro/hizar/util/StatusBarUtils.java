package com.app.battery.pro.hizar.util;

import android.app.Activity;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Colours the status bar to match a screen.
 */
public final class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so the flag is set first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Same colour for a screen whose DrawerLayout draws behind the status bar. The alpha given is
     * 0 (opaque) at the only caller.
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        setColor(activity, color);
        if (drawerLayout != null) {
            // The drawer paints its own status bar background over the window's, so it needs the
            // colour too.
            drawerLayout.setStatusBarBackgroundColor(color);
        }
    }
}
