/*
 * Shows a view in its own window through WindowManager as a toast-like popup. show posts the add
 * step to a Handler and, for a positive duration, posts a delayed removal; hide posts the removal
 * at once. currentView records what is attached, so handleShow swaps out any earlier view and
 * handleHide does nothing when no view is shown.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public abstract class WindowToast {
    /**
     * The content view.
     */
    public View contentView;
    /**
     * The gravity.
     */
    public int gravity = Gravity.TOP;
    /**
     * The duration.
     */
    public int duration = 2000;
    /**
     * init fills in defaults, then handleShow overwrites gravity, offsets, margins, flags and type
     * each time it adds a view.
     */
    protected final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    protected final Runnable showRunnable = new Runnable() {
        @Override
        public final void run() {
            handleShow();
        }
    };
    protected final Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            handleHide();
        }
    };
    private float verticalMargin;
    private float horizontalMargin;
    /**
     * The view currently handed to the window manager, or null; it is compared with contentView so
     * that showing the same view twice adds it only once.
     */
    private View currentView;
    private int x;
    private int y;
    /**
     * Created with no Looper argument, it binds to the constructing thread's Looper, so the toast
     * must be built on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();
    private WindowManager windowManager;

    public WindowToast(final Context context) {
        init(context);
    }

    protected void handleHide() {
        if (currentView != null) {
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            currentView = null;
        }
    }

    protected void handleShow() {
        if (currentView != contentView) {
            handleHide();
            currentView = contentView;
            final int gravity = this.gravity;
            params.gravity = gravity;
            // FILL gravity on an axis needs a weight of 1 for the window to stretch along that
            // axis.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = x;
            params.y = y;
            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;

            // addView fails for a view that already has a parent, so any existing attachment is
            // removed first.
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            // The condition holds from API 19 upward, where translucent status is added to the
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            params.format = PixelFormat.TRANSLUCENT;
            // From API 26, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
            // use the toast type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            // If adding fails, currentView stays set, and handleHide's parent check then avoids
            // removing a window that was never added.
            try {
                windowManager.addView(currentView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hide() {
        handler.post(hideRunnable);
    }

    protected void init(final Context context) {
        final WindowManager.LayoutParams params = this.params;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // The window manager is taken from the application context rather than from the given
        // context.
        final Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        handler.post(showRunnable);
        // A duration of zero or less leaves the window up until hide is called.
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }
}
