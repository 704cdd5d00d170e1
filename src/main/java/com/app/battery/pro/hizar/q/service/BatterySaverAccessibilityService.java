package com.app.battery.pro.hizar.q.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stops the queued apps for PowerBoostWindow: the details screen of the first queued package is
 * opened, this service presses its Force stop button and then OK in the confirmation dialog, goes
 * back and opens the next one. A screen that shows no usable button within 5 s is skipped.
 */
public class BatterySaverAccessibilityService extends AccessibilityService {
    /**
     * Packages still to stop; the first one's details screen is the one open.
     */
    static final LinkedList<String> queue = new LinkedList<>();
    /**
     * The packages whose Force stop this service pressed and confirmed, for the finished callback.
     */
    public static final List<String> stopped = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable nextPackage = new Runnable() {
        @Override
        public void run() {
            if (!queue.isEmpty()) {
                queue.removeFirst();
            }
            openFirst();
        }
    };
    private static Activity host;
    private static Runnable onFinished;
    private static boolean forceStopPressed;
    private static boolean firstDone;

    public static boolean isEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, BatterySaverAccessibilityService.class);
        for (String name : enabled.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system accessibility settings; false if they could not be opened.
     */
    public static boolean showAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queues the packages and opens the first details screen; finished runs on the main thread
     * once the queue is empty.
     */
    public static void stopPackages(Activity activity, List<String> packages, Runnable finished) {
        queue.clear();
        queue.addAll(packages);
        stopped.clear();
        host = activity;
        onFinished = finished;
        openFirst();
    }

    private static void openFirst() {
        handler.removeCallbacks(nextPackage);
        forceStopPressed = false;
        firstDone = false;
        if (queue.isEmpty()) {
            Runnable finished = onFinished;
            onFinished = null;
            host = null;
            if (finished != null) {
                finished.run();
            }
            return;
        }
        if (!BSApplication.showInstalledAppDetails(host, queue.getFirst(), 0)) {
            queue.removeFirst();
            openFirst();
            return;
        }
        handler.postDelayed(nextPackage, 5000L);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (queue.isEmpty() || firstDone) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (!forceStopPressed) {
            AccessibilityNodeInfo button = findNode(root, "com.android.settings:id/force_stop_button", settingsLabel());
            if (button == null) {
                return;
            }
            if (!button.isEnabled()) {
                // Already stopped.
                doneWithFirst();
                return;
            }
            button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            forceStopPressed = true;
        } else {
            AccessibilityNodeInfo ok = findNode(root, "android:id/button1", getString(android.R.string.ok));
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                stopped.add(queue.getFirst());
                doneWithFirst();
            }
        }
    }

    private void doneWithFirst() {
        firstDone = true;
        performGlobalAction(GLOBAL_ACTION_BACK);
        handler.removeCallbacks(nextPackage);
        handler.postDelayed(nextPackage, 500L);
    }

    /**
     * The Force stop label as the settings app words it, else this app's own.
     */
    private String settingsLabel() {
        try {
            Resources resources = getPackageManager().getResourcesForApplication("com.android.settings");
            int id = resources.getIdentifier("force_stop", "string", "com.android.settings");
            if (id != 0) {
                return resources.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.optimize_force_stop);
    }

    private static AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String viewId, String text) {
        if (node == null) {
            return null;
        }
        if (viewId.equals(node.getViewIdResourceName()) || (node.getText() != null && text.equalsIgnoreCase(node.getText().toString()))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findNode(node.getChild(i), viewId, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
