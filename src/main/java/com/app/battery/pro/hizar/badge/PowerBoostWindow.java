package com.app.battery.pro.hizar.badge;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.ResultActivity;
import com.app.battery.pro.hizar.q.service.BatterySaverAccessibilityService;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.PowerBoostProgressBar;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The boost window, over other apps when the overlay permission is held (else over its activity).
 * It stops the apps of the rank-0 item (through BatterySaverAccessibilityService pressing Force
 * stop in each app's details screen, or directly when the service is off), then shows one page per
 * other item and applies that setting as the page slides out (SlideOutStarter, OptionApplier), and
 * ends on ResultActivity.
 */
public final class PowerBoostWindow {
    final Activity activity;
    final List<View> optionViews = new ArrayList<>();
    /**
     * Paired by index with optionViews, which init builds in this same order. Both lists lose
     * index 0 together in OptionApplier.
     */
    final List<ItemListBean> pendingPages = new ArrayList<>();
    final int batteryLevel;
    final int batteryStatus;
    final double batteryCapacity;
    /**
     * Battery time gained, in milliseconds.
     */
    long remainingTime = 0;
    private final LocalService localService;
    /**
     * stopNextApp drains this list with remove(0), so its size is the count of apps still to stop.
     */
    private final List<CpuUsageBean> apps = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean coolingMode;
    /**
     * Feeds the progress, the time share in appsStopped and the count shown in cooling mode.
     */
    private final List<String> stoppedPackages = new ArrayList<>();
    private View rootView;
    private TextView titleText;
    private TextView statusText;
    private ImageView appIcon;
    private PowerBoostProgressBar progressBar;

    /**
     * Rank-0 items supply the apps to stop; every other item becomes one option page, kept in the
     * order given. A rank-0 item with null items adds no apps.
     */
    public PowerBoostWindow(Activity activity, List<TreeNode<ItemListBean>> items, int batteryLevel, int batteryStatus, double batteryCapacity, LocalService localService) {
        this.activity = activity;
        this.batteryLevel = batteryLevel;
        this.batteryStatus = batteryStatus;
        this.batteryCapacity = batteryCapacity;
        this.localService = localService;
        for (TreeNode<ItemListBean> node : items) {
            ItemListBean item = node.getContent();
            if (item.rank == 0) {
                if (item.items != null) {
                    apps.addAll(item.items);
                }
            } else {
                pendingPages.add(item);
            }
        }
    }

    /**
     * Stops one package: killBackgroundProcesses, then forceStopPackage where the caller may use
     * it (a normal app gets an exception there, which is ignored).
     */
    public static void stopPackage(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            activityManager.killBackgroundProcesses(packageName);
            Method method = ActivityManager.class.getDeclaredMethod("forceStopPackage", String.class);
            method.setAccessible(true);
            method.invoke(activityManager, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before doBoost and setModeBatteryCooling, because those use the views found here.
     * Each page view starts GONE until showOptionPage shows it.
     */
    public void init() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.window_power_boost, null);
        titleText = rootView.findViewById(R.id.tv_boost_title);
        statusText = rootView.findViewById(R.id.tv_boost_status);
        appIcon = rootView.findViewById(R.id.iv_boost_app);
        progressBar = rootView.findViewById(R.id.pb_boost);
        // Progress is kept as a percentage, 0 to 100.
        progressBar.setMaxProgress(100f);
        ViewGroup pageContainer = rootView.findViewById(R.id.fl_option_pages);
        for (ItemListBean page : pendingPages) {
            TextView pageView = new TextView(activity);
            pageView.setText(page.title);
            pageView.setTextColor(activity.getResources().getColor(R.color.white));
            pageView.setGravity(Gravity.CENTER);
            pageView.setVisibility(View.GONE);
            pageContainer.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            optionViews.add(pageView);
        }
    }

    /**
     * Cooling mode: the result reports the apps stopped instead of the time gained.
     */
    public void setModeBatteryCooling() {
        coolingMode = true;
        titleText.setText(R.string.optimize_cooling);
    }

    /**
     * Needs init first. Without the overlay permission the window belongs to the activity
     * (TYPE_APPLICATION). From Android O, apps must use TYPE_APPLICATION_OVERLAY instead of
     * TYPE_PHONE.
     */
    public void doBoost() {
        int type;
        if (!DateUtil.canDrawOverlays(activity)) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so the accessibility service works on the settings window below it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        activity.getWindowManager().addView(rootView, params);
        final List<String> packages = new ArrayList<>();
        for (CpuUsageBean app : apps) {
            packages.add(app.packageName);
        }
        // The service path runs only when there are apps to stop. With no apps, stopNextApp goes
        // straight on to appsStopped.
        if (packages.size() > 0 && BatterySaverAccessibilityService.isEnabled(activity)) {
            statusText.setText(activity.getString(R.string.optimize_stopping_apps, packages.size()));
            BatterySaverAccessibilityService.stopPackages(activity, packages, new Runnable() {
                @Override
                public void run() {
                    // The count comes from the service's stopped list, not from apps, which this
                    // path leaves untouched.
                    stoppedPackages.addAll(BatterySaverAccessibilityService.stopped);
                    appsStopped();
                }
            });
        } else {
            stopNextApp();
        }
    }

    /**
     * Stops the apps one by one, 300 ms apart, showing each.
     */
    private void stopNextApp() {
        // This ends the 300 ms chain. It also covers the case of zero apps.
        if (apps.isEmpty()) {
            appsStopped();
            return;
        }
        CpuUsageBean app = apps.remove(0);
        appIcon.setImageDrawable(DateUtil.getPackageIcon(activity, app.packageName));
        statusText.setText(app.title);
        stopPackage(activity, app.packageName);
        stoppedPackages.add(app.packageName);
        // The denominator is at least 1, because this app was just added. With 2 stopped and 3
        // left, the bar shows 40.
        progressBar.setProgress(100f * stoppedPackages.size() / (stoppedPackages.size() + apps.size()));
        // finish clears these posts with removeCallbacksAndMessages, so no step runs after the
        // window is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopNextApp();
            }
        }, 300L);
    }

    private void appsStopped() {
        progressBar.setProgress(100f);
        // Each stopped app adds its share of the usable time: its power use over the total row (uid
        // -1) of battery_usage, less this app's own, as ShortCutOfQuickSavingActivity does.
        long usableTime = DeviceUtils.getUsableTime(activity, batteryLevel, batteryStatus, batteryCapacity);
        // With no LocalService or no total row, share stays 0 and remainingTime ends at 0.
        BatteryBean totalBean = localService != null ? localService.findBatteryBeanByUid(-1) : null;
        double share = 0d;
        if (totalBean != null) {
            BatteryBean selfBean = localService.findBatteryBeanByPkgName(activity.getPackageName());
            // For example, a total of 1000 and this app's own 100 leave 900. A stopped app with 90
            // then adds 0.1 to share.
            long total = totalBean.chargeTime - (selfBean != null ? selfBean.chargeTime : 0L);
            for (String packageName : stoppedPackages) {
                BatteryBean appBean = localService.findBatteryBeanByPkgName(packageName);
                // The check total > 0 prevents dividing by zero when this app accounts for the
                // whole total.
                if (appBean != null && total > 0L) {
                    share += (double) appBean.chargeTime / total;
                }
            }
        }
        // For example, 3,600,000 ms usable at a share of 0.1 gives 360,000 ms.
        remainingTime = (long) (usableTime * share);
        if (pendingPages.isEmpty()) {
            finish();
        } else {
            showOptionPage();
        }
    }

    /**
     * Slides the first pending page in; SlideOutStarter slides it out and OptionApplier applies its
     * setting.
     */
    void showOptionPage() {
        // Only reached while pendingPages is non-empty, and optionViews then has the same size.
        View page = optionViews.get(0);
        page.setVisibility(View.VISIBLE);
        // The page starts one window width to the right and slides in to 0.
        page.setTranslationX(rootView.getWidth());
        page.animate().translationX(0f).setDuration(400L).setListener(new SlideOutStarter(this)).start();
    }

    void finish() {
        // This drops any pending stopNextApp step before the view is removed.
        handler.removeCallbacksAndMessages(null);
        try {
            // The try lets finish run even if the view was never added or was already removed.
            activity.getWindowManager().removeView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localService != null) {
            localService.updateLastSaveTime();
        }
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (coolingMode) {
            SharedPrefsUtils.getLocalStatShared(activity).edit().putLong("battery_cooling_quit_result_time", System.currentTimeMillis()).apply();
            intent.putExtra("success_type", activity.getString(R.string.cooling_success));
            intent.putExtra("desc", activity.getString(R.string.has_killed_app, stoppedPackages.size()));
        } else {
            // setPackage keeps this broadcast inside this app.
            activity.sendBroadcast(new Intent("h2b_action_remove_optimizable").setPackage(activity.getPackageName()));
            intent.putExtra("success_type", activity.getString(R.string.save_success));
            if (remainingTime > 0) {
                // For example, 5,400,000 ms is 90 minutes, shown as 1 hour and 30 minutes.
                long minutes = remainingTime / 60000L;
                intent.putExtra("desc", activity.getString(R.string.activity_result_saved_time) + " " + minutes / 60
                        + activity.getString(R.string.main_hour_unit) + " " + minutes % 60 + activity.getString(R.string.main_minute_unit));
            } else {
                intent.putExtra("desc", activity.getString(R.string.activity_result_optimized));
            }
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Chained after an earlier animation. When it ends, the first option view slides out and
     * OptionApplier handles the rest.
     */
    static final class SlideOutStarter implements Animator.AnimatorListener {
        final PowerBoostWindow window;

        SlideOutStarter(PowerBoostWindow powerBoostWindow) {
            window = powerBoostWindow;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // optionViews must be non-empty. OptionApplier removes index 0 afterwards, so index 0
            // is always the view on screen.
            View view = window.optionViews.get(0);
            // Slide the current option view out to the left, then handle the selected option
            ViewPropertyAnimator viewAnimator = view.animate();
            // A negative full width puts the view just past the left edge. For example, a 1080px view
            // ends at translationX -1080.
            viewAnimator.translationX(-view.getWidth());
            viewAnimator.setDuration(400L);
            viewAnimator.setListener(new OptionApplier(window)).start();
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }
    }

    /**
     * Runs once the slide-out ends. It consumes index 0 of pendingPages and optionViews together, so
     * the two lists must stay paired by index.
     */
    static final class OptionApplier implements Animator.AnimatorListener {
        final PowerBoostWindow window;

        OptionApplier(PowerBoostWindow powerBoostWindow) {
            window = powerBoostWindow;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // pendingPages must be non-null and non-empty here. The check further down only decides
            // whether another page follows.
            ItemListBean page = window.pendingPages.remove(0);
            // Only the branches where remainingTime is zero use this value.
            long usableTime = DeviceUtils.getUsableTime(window.activity, window.batteryLevel, window.batteryStatus, window.batteryCapacity);
            // Apply the option and raise the estimated remaining time accordingly
            switch (page.rank) {
                case 1:
                    DeviceUtils.setWifiData(window.activity, false);
                    // Scaling zero would leave it at zero, so from zero the code adds a share of
                    // usableTime instead. With rank 1, 1000 becomes 1120, and 0 with usableTime 50000
                    // becomes 1000. The cast to long truncates.
                    if (window.remainingTime != 0) {
                        window.remainingTime = (long) (window.remainingTime * 1.12d);
                    } else {
                        window.remainingTime = (long) (window.remainingTime + usableTime * 0.02d);
                    }
                    break;
                case 2:
                    // For example, 1000 becomes 1100, and 0 with usableTime 50000 becomes 500.
                    DeviceUtils.setBluetooth(false);
                    if (window.remainingTime != 0) {
                        window.remainingTime = (long) (window.remainingTime * 1.1d);
                    } else {
                        window.remainingTime = (long) (window.remainingTime + usableTime * 0.01d);
                    }
                    break;
                case 3:
                    // The 30000 is the screen-off timeout in milliseconds, so 30 s.
                    DeviceUtils.setScreenOffTimeout(window.activity, 30000);
                    if (window.remainingTime != 0) {
                        window.remainingTime = (long) (window.remainingTime * 1.05d);
                    } else {
                        window.remainingTime = (long) (window.remainingTime + usableTime * 0.005d);
                    }
                    break;
                case 4:
                    DeviceUtils.startAutoBrightness(window.activity);
                    if (window.remainingTime != 0) {
                        window.remainingTime = (long) (window.remainingTime * 1.15d);
                    } else {
                        window.remainingTime = (long) (window.remainingTime + usableTime * 0.03d);
                    }
                    break;
                case 5:
                    DeviceUtils.setAutoSync(false);
                    if (window.remainingTime != 0) {
                        window.remainingTime = (long) (window.remainingTime * 1.05d);
                    } else {
                        window.remainingTime = (long) (window.remainingTime + usableTime * 0.005d);
                    }
                    break;
                case 6:
                    DeviceUtils.setMobileData(window.activity, false);
                    if (window.remainingTime != 0) {
                        window.remainingTime = (long) (window.remainingTime * 1.1d);
                    } else {
                        window.remainingTime = (long) (window.remainingTime + usableTime * 0.01d);
                    }
                    break;
                // Rank 7 runs its action but leaves remainingTime unchanged.
                case 7:
                    DateUtil.openBoostCharging(window.activity);
                    break;
                // Unknown ranks change nothing and just move on to the next page or finish.
                default:
                    break;
            }
            // Removing the paired view keeps index 0 of both lists aligned for the next page.
            window.optionViews.remove(0).setVisibility(View.GONE);
            // Shows the next page while any remain; after the last one the window finishes.
            if (window.pendingPages != null && window.pendingPages.size() > 0) {
                window.showOptionPage();
                return;
            }
            window.finish();
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }
    }
}
