package com.app.battery.pro.hizar.badge;

import android.animation.Animator;
import android.view.View;

import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;

/**
 * Runs once the slide-out ends. It consumes index 0 of pendingPages and optionViews together, so
 * the two lists must stay paired by index.
 */
final class PowerBoostWindow$7 implements Animator.AnimatorListener {
    final PowerBoostWindow activity;

    PowerBoostWindow$7(PowerBoostWindow powerBoostWindow) {
        activity = powerBoostWindow;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // pendingPages must be non-null and non-empty here. The check further down only decides
        // whether another page follows.
        ItemListBean remove = activity.pendingPages.remove(0);
        // Only the branches where remainingTime is zero use this value.
        long usableTime = DeviceUtils.getUsableTime(activity.activity, activity.batteryLevel, activity.batteryStatus, activity.batteryCapacity);
        double d;
        double d2;
        // Apply the option and raise the estimated remaining time accordingly
        switch (remove.rank) {
            case 1:
                DeviceUtils.setWifiData(activity.activity, false);
                // Scaling zero would leave it at zero, so from zero the code adds a share of
                // usableTime instead. With rank 1, 1000 becomes 1120, and 0 with usableTime 50000
                // becomes 1000. The cast to long truncates.
                if (activity.remainingTime != 0) {
                    d = (double) activity.remainingTime;
                    activity.remainingTime = (long) (d * 1.12d);
                } else {
                    d = (double) activity.remainingTime;
                    d2 = (double) usableTime;
                    activity.remainingTime = (long) (d + d2 * 0.02d);
                }
                break;
            case 2:
                DeviceUtils.setBluetooth(false);
                if (activity.remainingTime != 0) {
                    d = (double) activity.remainingTime;
                    activity.remainingTime = (long) (d * 1.1d);
                } else {
                    d = (double) activity.remainingTime;
                    d2 = (double) usableTime;
                    activity.remainingTime = (long) (d + d2 * 0.01d);
                }
                break;
            case 3:
                DeviceUtils.setScreenOffTimeout(activity.activity, 30000);
                if (activity.remainingTime != 0) {
                    d = (double) activity.remainingTime;
                    activity.remainingTime = (long) (d * 1.05d);
                } else {
                    d = (double) activity.remainingTime;
                    d2 = (double) usableTime;
                    activity.remainingTime = (long) (d + d2 * 0.005d);
                }
                break;
            case 4:
                DeviceUtils.startAutoBrightness(activity.activity);
                if (activity.remainingTime != 0) {
                    d = (double) activity.remainingTime;
                    activity.remainingTime = (long) (d * 1.15d);
                } else {
                    d = (double) activity.remainingTime;
                    d2 = (double) usableTime;
                    activity.remainingTime = (long) (d + d2 * 0.03d);
                }
                break;
            case 5:
                DeviceUtils.setAutoSync(false);
                if (activity.remainingTime != 0) {
                    d = (double) activity.remainingTime;
                    activity.remainingTime = (long) (d * 1.05d);
                } else {
                    d = (double) activity.remainingTime;
                    d2 = (double) usableTime;
                    activity.remainingTime = (long) (d + d2 * 0.005d);
                }
                break;
            case 6:
                DeviceUtils.setMobileData(activity.activity, false);
                if (activity.remainingTime != 0) {
                    d = (double) activity.remainingTime;
                    activity.remainingTime = (long) (d * 1.1d);
                } else {
                    d = (double) activity.remainingTime;
                    d2 = (double) usableTime;
                    activity.remainingTime = (long) (d + d2 * 0.01d);
                }
                break;
            // Rank 7 runs its action but leaves remainingTime unchanged.
            case 7:
                DateUtil.openBoostCharging(activity.activity);
                break;
            // Unknown ranks change nothing and just move on to the next page or finish.
            default:
                break;
        }
        // Removing the paired view keeps index 0 of both lists aligned for the next page.
        activity.optionViews.remove(0).setVisibility(View.GONE);
        // Shows the next page while any remain; after the last one the window finishes.
        if (activity.pendingPages != null && activity.pendingPages.size() > 0) {
            activity.showOptionPage();
            return;
        }
        activity.finish();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
