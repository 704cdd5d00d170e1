package com.app.battery.pro.hizar.q.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

/**
 * Screen filter: lays a full-screen dark view over every app, its opacity set by the mode that
 * ScreenSaveActivity sends as extra "mode" (a FilterModes constant minus one). CLOSE removes it.
 */
public class FilterSaveService extends Service {

    public static final class FilterModes {
        public static final int CLOSE = 1;
        public static final int LOW = 2;
        public static final int NORMAL = 3;
        public static final int POWER = 4;
    }

    private WindowManager windowManager;
    private View filterView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed has no intent; the mode last chosen is reapplied.
        int mode = (intent != null && intent.hasExtra("mode") ? intent.getIntExtra("mode", 0)
                : SharedPrefsUtils.getLocalStatShared(this).getInt("stat_filter_save_mode", 0)) + 1;
        float opacity = getOpacity(mode);
        if (opacity == 0 || !DateUtil.canDrawOverlays(this)) {
            removeFilter();
            stopSelf();
            return START_NOT_STICKY;
        }
        showFilter(opacity);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        removeFilter();
        super.onDestroy();
    }

    /**
     * 0 for CLOSE and unknown modes. The window alpha stays at most 0.8 so that the system still
     * passes touches through the untouchable overlay.
     */
    private static float getOpacity(int mode) {
        switch (mode) {
            case FilterModes.LOW:
                return 0.2f;
            case FilterModes.NORMAL:
                return 0.35f;
            case FilterModes.POWER:
                return 0.5f;
            default:
                return 0;
        }
    }

    private void showFilter(float opacity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.alpha = opacity;
        if (filterView == null) {
            filterView = new View(this);
            filterView.setBackgroundColor(Color.BLACK);
            windowManager.addView(filterView, params);
        } else {
            windowManager.updateViewLayout(filterView, params);
        }
    }

    private void removeFilter() {
        if (filterView != null) {
            windowManager.removeView(filterView);
            filterView = null;
        }
    }
}
