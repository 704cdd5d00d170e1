package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.badge.PowerBoostWindow;
import com.app.battery.pro.hizar.bean.CountBean;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.SectionGroup;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.model.adapter.AppListAdapter;
import com.app.battery.pro.hizar.q.service.BatterySaverAccessibilityService;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.ScanView;
import com.app.battery.pro.hizar.q.view.savemode.GuideDialog;
import com.app.battery.pro.hizar.q.view.savemode.SystemSettingGuideDialog;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.RunningAppScanner;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Optimize screen. A three-stage scan finds the running user apps that drain power and the
 * settings that can be turned off; the user unselects apps (or adds them to the whitelist through
 * BatterySaverDialog) and settings, and "save" hands the rest to PowerBoostWindow.
 */
public class BatterySaverActivity extends StatusBarActivity implements View.OnClickListener, GuideDialog.PopupListener, SystemSettingGuideDialog.SystemSettingListener {
    /**
     * Length of one scan stage in milliseconds.
     */
    private static final long STAGE_DURATION = 1000L;

    /**
     * Set by CollapseAnimationListener and ExpandAnimationListener while the grid slides;
     * AppTitleClickListener drops taps while it is true.
     */
    boolean animating = false;
    /**
     * True while the app grid is expanded; the header click (AppTitleClickListener) collapses or
     * expands it.
     */
    boolean appListExpanded = true;
    ImageView titleStateIcon;
    TextView energyPercentText;
    View loadingIcon1;
    View loadingIcon2;
    View loadingIcon3;
    View scanSuccessIcon1;
    View scanSuccessIcon2;
    View scanSuccessIcon3;
    GridView appGrid;
    /**
     * Group 0 holds one node whose ItemListBean (rank 0) lists the apps; group 1 holds one node per
     * setting that can be turned off (ranks 1..7).
     */
    List<SectionGroup> scanResult = new ArrayList<>();
    /**
     * The user-installed packages (UserPackagesLoader). The scan ignores every app outside this
     * set.
     */
    final Set<String> userPackages = new HashSet<>();
    /**
     * Message 1: the scan animation ended (ScanEndListener). Message 2: the scan data is ready.
     * The result shows once both have arrived.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                animationEnded = true;
            } else if (msg.what == 2) {
                scanFinished = true;
            }
            // The two messages can arrive in either order, and neither flag is ever reset, so the
            // result is built once, by whichever message comes second. The isFinishing() check
            // keeps a late message from filling views of a closing screen.
            if (animationEnded && scanFinished && !isFinishing()) {
                showScanResult();
            }
        }
    };

    private LocalService localService;
    private AppListAdapter appAdapter;
    private TextView appCountText;
    private TextView saveButton;
    private boolean animationEnded;
    private boolean scanFinished;
    /**
     * Set by boost() and never cleared here, so once the boost starts both Back and a second save
     * are ignored.
     */
    private boolean boosting;
    /**
     * Ends the polling thread of checkBoostPermission: set once the service is found on, and on
     * every resume.
     */
    private volatile boolean accessibilityEnabled;
    /**
     * Percent 0..100. For example, EXTRA_LEVEL 45 with EXTRA_SCALE 50 gives 45 * 100 / 50 = 90.
     */
    private int batteryLevel;
    private int batteryStatus;
    private double batteryCapacity;
    /**
     * Rebuilt by startSaving(). Entry 0 is always the app node, even when it holds no apps, and
     * the chosen settings nodes follow it.
     */
    private List<TreeNode<ItemListBean>> selectedNodes;

    /**
     * Appends this save to the "save_battery_cache" list of recently stopped packages (a JSON array
     * of {key_time, key_package: "a,b"}), which AutoSavingActivity skips for 15 minutes.
     */
    public static void saveAppCacheToSharePre(Context context, long time, List<String> packages) {
        JSONArray cache;
        try {
            // A missing or unparsable stored value starts a new array instead of failing the save.
            cache = new JSONArray(SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache", ""));
        } catch (Exception e) {
            cache = new JSONArray();
        }
        try {
            JSONObject object = new JSONObject();
            // Packages are joined with commas, so ["a.b", "c.d"] is stored as "a.b,c.d". Package
            // names cannot contain a comma, which keeps the split unambiguous.
            StringBuilder names = new StringBuilder();
            for (String pkg : packages) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(pkg);
            }
            object.put("key_time", time);
            object.put("key_package", names.toString());
            cache.put(object);
        } catch (Exception e) {
            // If building the entry fails, the cache read above is still written back unchanged.
            e.printStackTrace();
        }
        // commit() writes synchronously, so the entry is stored before boost() opens the window.
        SharedPrefsUtils.getLocalStatShared(context).edit().putString("save_battery_cache", cache.toString()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        localService = LocalService.getInstance();
        findViewById(R.id.action_title).setOnClickListener(this);
        titleStateIcon = findViewById(R.id.iv_title_state);
        energyPercentText = findViewById(R.id.tv_energy_percent);
        loadingIcon1 = findViewById(R.id.pb_loading_1);
        loadingIcon2 = findViewById(R.id.pb_loading_2);
        loadingIcon3 = findViewById(R.id.pb_loading_3);
        scanSuccessIcon1 = findViewById(R.id.iv_scan_success_1);
        scanSuccessIcon2 = findViewById(R.id.iv_scan_success_2);
        scanSuccessIcon3 = findViewById(R.id.iv_scan_success_3);
        appGrid = findViewById(R.id.gv_apps);
        appCountText = findViewById(R.id.tv_app_count);
        saveButton = findViewById(R.id.save_action);
        saveButton.setOnClickListener(this);
        findViewById(R.id.rl_app_title).setOnClickListener(new AppTitleClickListener(this));

        // A null receiver only returns the sticky ACTION_BATTERY_CHANGED intent. Nothing is
        // registered, so nothing needs unregistering later.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A scale of 0 or less falls back to 100 to avoid dividing by zero.
            batteryLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            batteryStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }
        batteryCapacity = DeviceUtils.getBatteryCapacity(this);

        ScanView scanView = findViewById(R.id.sv);
        scanView.setCenterIcon(R.drawable.ic_shandian);
        scanView.setDuring(STAGE_DURATION);
        // Three repeats of STAGE_DURATION. ScanStageListener ticks one stage per repeat, and the
        // energy animator below runs 3 * 1000 = 3000 ms so it ends with the scan.
        scanView.setScanRepeatCount(3);
        scanView.setOnRepeatListener(new ScanStageListener(this));
        scanView.setOnAnimatorEndListener(new ScanEndListener(this));
        ValueAnimator energyAnimator = ValueAnimator.ofInt(0, batteryLevel);
        energyAnimator.setDuration(STAGE_DURATION * 3);
        energyAnimator.addUpdateListener(new EnergyPercentUpdater(this));
        energyAnimator.start();
        scanView.startScan();

        // The scan reads packages and system settings, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
                // scanResult is assigned inside scan() before this message is sent, so
                // handleMessage on the main thread sees the finished list.
                uiHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen stops any checkBoostPermission poll, whether or not the
        // service was turned on.
        accessibilityEnabled = true;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending result messages and the delayed startSaving retry so none of them runs
        // after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back waits while the boost window runs.
        if (boosting) {
            return;
        }
        // CLEAR_TOP reuses a MainActivity already in the task and drops the activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on a worker thread: the running user apps (whitelisted ones left out) and the settings
     * that are on.
     */
    private void scan() {
        // Runs the loader on this same worker thread, not a new one, so userPackages is filled
        // before the filter below reads it.
        new UserPackagesLoader(this).run();
        List<String> whiteList = localService != null ? localService.findAllWhiteListPkgName() : null;
        List<CpuUsageBean> apps = new ArrayList<>();
        for (CpuUsageBean app : RunningAppScanner.getRunningAppData(this, whiteList)) {
            if (userPackages.contains(app.packageName)) {
                // flagged marks the app as chosen to be stopped; every found app starts chosen.
                app.flagged = true;
                apps.add(app);
            }
        }
        List<SectionGroup> result = new ArrayList<>();
        ItemListBean appBean = new ItemListBean();
        appBean.rank = 0;
        appBean.items = apps;
        // Group 0 is always added, even with no apps, so scannedApps() can always index its first
        // node.
        result.add(section(0, appBean));
        SectionGroup settings = section(1, null);
        addOption(settings, DeviceUtils.getWifiData(this) == WifiManager.WIFI_STATE_ENABLED, 1, R.string.wifi);
        addOption(settings, DeviceUtils.getBluetoothStatus(), 2, R.string.bluetooth);
        // A screen-off timeout above 30000 ms (30 s) is offered as a setting to change.
        addOption(settings, DeviceUtils.getScreenOffTimeout(this) > 30000, 3, R.string.screen_timeout);
        // Brightness is offered only when automatic brightness is off; the same inverted test
        // applies to boost charging below.
        addOption(settings, !DeviceUtils.isAutoBrightness(this), 4, R.string.brightness);
        addOption(settings, DeviceUtils.getSyncStatus(this), 5, R.string.auto_sync);
        addOption(settings, DeviceUtils.getMobileDataState(this, null), 6, R.string.mobile_data);
        addOption(settings, !DateUtil.isOpenBoostChargingLocal(this), 7, R.string.optimize_boost_charging);
        result.add(settings);
        // Assigned once the full result is built, so the main thread never sees a half-filled
        // list.
        scanResult = result;
    }

    private static SectionGroup section(int level, ItemListBean bean) {
        SectionGroup group = new SectionGroup();
        CountBean countBean = new CountBean();
        countBean.level = level;
        group.setContent(countBean);
        if (bean != null) {
            TreeNode<ItemListBean> node = new TreeNode<>();
            node.setContent(bean);
            group.add(node);
        }
        return group;
    }

    private void addOption(SectionGroup settings, boolean on, int rank, int titleId) {
        // A setting that is already off gets no node. Each rank stays tied to its setting, so with
        // Wi-Fi off and Bluetooth on the group starts at rank 2.
        if (!on) {
            return;
        }
        ItemListBean option = new ItemListBean();
        option.rank = rank;
        option.title = getString(titleId);
        option.isSelected = true;
        TreeNode<ItemListBean> node = new TreeNode<>();
        node.setContent(option);
        settings.add(node);
    }

    List<PackageInfo> getUserInstalledPackages() {
        List<PackageInfo> packages = new ArrayList<>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            // FLAG_SYSTEM is also set on updated system apps, so those are left out as well.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info);
            }
        }
        return packages;
    }

    private List<CpuUsageBean> scannedApps() {
        // Relies on the layout built by scan(): group 0, node 0, whose bean holds the app list.
        return scanResult.get(0).getItems().get(0).getContent().items;
    }

    private void showScanResult() {
        findViewById(R.id.ll_scan_layout).setVisibility(View.GONE);
        findViewById(R.id.sv_result).setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        DateUtil.setSvg(titleStateIcon, this, R.xml.down_arrow_icon, 16);

        // The adapter, AppCircleClickListener and startSaving() all work on this one list, so a
        // change to an app's flagged value is seen by the save.
        final List<CpuUsageBean> apps = scannedApps();
        appAdapter = new AppListAdapter(this, apps, localService, appGrid);
        appAdapter.setOnCircleClickListener(new AppCircleClickListener(this));
        appAdapter.setWhiteListener(new OnWhiteListAddListener() {
            @Override
            public void onWhiteListAdd(String packageName) {
                // The size is read when each add happens, so it reflects the list's current
                // contents.
                appCountText.setText(String.valueOf(apps.size()));
            }
        });
        appGrid.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
        // Counts up from 0 to the number of apps over 500 ms.
        ValueAnimator countAnimator = ValueAnimator.ofInt(0, apps.size());
        countAnimator.setDuration(500L);
        countAnimator.addUpdateListener(new AppCountUpdater(this, appCountText));
        countAnimator.start();

        LinearLayout optionList = findViewById(R.id.ll_options);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (TreeNode<ItemListBean> node : scanResult.get(1).getItems()) {
            final ItemListBean option = node.getContent();
            View row = inflater.inflate(R.layout.battery_saver_option_item, optionList, false);
            ((TextView) row.findViewById(R.id.tv_option_name)).setText(option.title);
            CheckBox check = row.findViewById(R.id.cb_option);
            check.setChecked(option.isSelected);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Writes straight into the scanned bean, and startSaving() reads isSelected
                    // from that same bean.
                    option.isSelected = checked;
                }
            });
            optionList.addView(row);
        }
    }

    /**
     * Slides the app grid up under the header.
     */
    void collapseAppList() {
        // Moves the top margin from 0 down to minus the grid height, so a 400 px grid ends at -400
        // and is fully hidden under the header.
        ValueAnimator animator = ValueAnimator.ofInt(0, -appGrid.getHeight());
        animator.setDuration(300L);
        animator.addUpdateListener(new CollapseMarginUpdater(this));
        animator.addListener(new CollapseAnimationListener(this));
        animator.start();
    }

    /**
     * Slides the app grid back down.
     */
    void expandAppList() {
        // Starts from the current margin, not from a fixed value, so the slide back matches
        // wherever the collapse left the grid.
        int top = ((LinearLayout.LayoutParams) appGrid.getLayoutParams()).topMargin;
        ValueAnimator animator = ValueAnimator.ofInt(top, 0);
        animator.setDuration(300L);
        animator.addUpdateListener(new ExpandMarginUpdater(this));
        animator.addListener(new ExpandAnimationListener(this));
        animator.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_title:
                onBackPressed();
                return;
            case R.id.save_action:
                startSaving();
                return;
            default:
                return;
        }
    }

    /**
     * Collects the selected apps and settings. The overlay permission and then (when apps are to be
     * stopped) the accessibility service are asked for first; each guide's cancel goes on without
     * it.
     */
    private void startSaving() {
        if (boosting) {
            return;
        }
        // A new bean holds only the flagged apps, and the scanned list stays whole, so a retry
        // rebuilds the selection from the current flags.
        ItemListBean appBean = new ItemListBean();
        appBean.rank = 0;
        appBean.items = new ArrayList<>();
        for (CpuUsageBean app : scannedApps()) {
            if (app.flagged) {
                appBean.items.add(app);
            }
        }
        TreeNode<ItemListBean> appNode = new TreeNode<>();
        appNode.setContent(appBean);
        selectedNodes = new ArrayList<>();
        selectedNodes.add(appNode);
        for (TreeNode<ItemListBean> node : scanResult.get(1).getItems()) {
            if (node.getContent().isSelected) {
                selectedNodes.add(node);
            }
        }
        // A size of 1 means only the app node is present, so no setting was chosen and no app
        // either.
        if (appBean.items.isEmpty() && selectedNodes.size() == 1) {
            Toast.makeText(this, R.string.activity_savebattery_no_item, Toast.LENGTH_LONG).show();
            return;
        }
        // Overlay permission is checked first, and each guide returns here. Cancelling the overlay
        // guide calls boost() directly, so the accessibility check below is skipped in that case.
        if (!DateUtil.canDrawOverlays(this)) {
            GuideDialog dialog = new GuideDialog(this);
            dialog.setListener(this);
            dialog.show();
            return;
        }
        // The accessibility service is asked for only when apps are to be stopped; a save with
        // settings only goes straight to boost().
        if (!appBean.items.isEmpty() && !BatterySaverAccessibilityService.isEnabled(this)) {
            SystemSettingGuideDialog dialog = new SystemSettingGuideDialog(this);
            dialog.setListener(this);
            dialog.show();
            return;
        }
        boost();
    }

    private void boost() {
        // Set before anything else so Back and repeated saves are blocked for the rest of this
        // screen's life.
        boosting = true;
        List<String> packages = new ArrayList<>();
        for (CpuUsageBean app : selectedNodes.get(0).getContent().items) {
            packages.add(app.packageName);
        }
        // The recent-stop cache is written only when there are apps to stop.
        if (packages.size() > 0) {
            saveAppCacheToSharePre(this, System.currentTimeMillis(), packages);
        }
        PowerBoostWindow window = new PowerBoostWindow(this, selectedNodes, batteryLevel, batteryStatus, batteryCapacity, localService);
        window.init();
        window.doBoost();
    }

    @Override
    public void onPopupWindowCancel() {
        // Without the overlay permission the boost window opens inside this screen.
        boost();
    }

    @Override
    public void openPopupWindow() {
        PermissionHelper.openAppPremissionActivity(this);
    }

    @Override
    public void onSystemSettingCancel() {
        // Without the accessibility service the apps are stopped directly.
        boost();
    }

    @Override
    public void opensystemsting() {
        // PowerBoostPermissionActivity opens the accessibility settings with its guide toast.
        startActivity(new Intent(this, PowerBoostPermissionActivity.class));
        // Cleared right before the poll starts so its loop runs; a later onResume sets the flag
        // again.
        accessibilityEnabled = false;
        checkBoostPermission();
    }

    /**
     * Polls until the service is on, then brings PowerBoostPermissionActivity back over the
     * settings (it finishes itself) and retries the save 800 ms later, as PhoneCoolerActivity does.
     */
    public void checkBoostPermission() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop exits when the service is found on, or when onResume sets the flag
                // because the user came back.
                while (!accessibilityEnabled) {
                    if (BatterySaverAccessibilityService.isEnabled(getApplicationContext())) {
                        Intent intent = new Intent(BatterySaverActivity.this, PowerBoostPermissionActivity.class);
                        // NO_HISTORY keeps that screen off the back stack once it is left, and
                        // CLEAR_TOP reuses an instance already in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        startActivity(intent);
                        accessibilityEnabled = true;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // startSaving() checks boosting again and rebuilds the selection,
                                // so the retry uses the user's current choices.
                                startSaving();
                            }
                        }, 800);
                        return;
                    }
                }
            }
        }).start();
    }

    public interface OnWhiteListAddListener {
        void onWhiteListAdd(String packageName);
    }

    static final class AppCircleClickListener implements AppListAdapter.CircleClickListener {
        final BatterySaverActivity activity;

        AppCircleClickListener(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onClick(int position, ImageView imageView) {
            int iconId = R.drawable.item_selected;
            // Expects scanResult to have a first group whose first node holds an ItemListBean. Index
            // position must be within that bean's items, or get() throws.
            if (this.activity.scanResult.get(0).getItems().get(0).getContent().items.get(position).flagged) {
                this.activity.scanResult.get(0).getItems().get(0).getContent().items.get(position).flagged = false;
                // A flagged item becomes unflagged here, so it shows the unselected icon. Otherwise
                // iconId stays item_selected.
                iconId = R.drawable.item_unselected;
            } else {
                this.activity.scanResult.get(0).getItems().get(0).getContent().items.get(position).flagged = true;
            }
            imageView.setImageResource(iconId);
        }
    }

    static final class AppTitleClickListener implements View.OnClickListener {
        final BatterySaverActivity activity;

        AppTitleClickListener(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onClick(View view) {
            // Each tap flips appListExpanded and applies the matching transition and icon rotation.
            // Any Throwable is swallowed, so a failing tap does nothing.
            try {
                if (this.activity.appListExpanded) {
                    // Taps during an animation are dropped, so the state cannot flip halfway through.
                    if (this.activity.animating) {
                        return;
                    }
                    // appListExpanded is flipped before the transition starts.
                    this.activity.appListExpanded = false;
                    this.activity.collapseAppList();
                    this.activity.titleStateIcon.setRotation(180.0f);
                    return;
                }
                if (this.activity.animating) {
                    return;
                }
                this.activity.appListExpanded = true;
                this.activity.expandAppList();
                this.activity.titleStateIcon.setRotation(0.0f);
            } catch (Throwable unused) {
            }
        }
    }

    static final class ScanStageListener implements ScanView.RepeatListener {
        final BatterySaverActivity activity;

        ScanStageListener(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onRepeat(int repeat) {
            // Values 1 to 3 match setScanRepeatCount(3); each stage swaps its spinner for the
            // success icon.
            if (repeat == 1) {
                this.activity.loadingIcon1.setVisibility(View.GONE);
                this.activity.scanSuccessIcon1.setVisibility(View.VISIBLE);
            } else if (repeat == 2) {
                this.activity.loadingIcon2.setVisibility(View.GONE);
                this.activity.scanSuccessIcon2.setVisibility(View.VISIBLE);
            } else if (repeat == 3) {
                this.activity.loadingIcon3.setVisibility(View.GONE);
                this.activity.scanSuccessIcon3.setVisibility(View.VISIBLE);
            }
        }
    }

    static final class ScanEndListener implements ScanView.AnimationEndListener {
        final BatterySaverActivity activity;

        ScanEndListener(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onAnimatorEnd() {
            // Posts message 1 to uiHandler 200 ms after the scan animation ends.
            this.activity.uiHandler.sendEmptyMessageDelayed(1, 200L);
        }
    }

    static final class AppCountUpdater implements ValueAnimator.AnimatorUpdateListener {
        final BatterySaverActivity activity;
        final TextView textView;

        AppCountUpdater(BatterySaverActivity batterySaverActivity, TextView textView) {
            this.activity = batterySaverActivity;
            this.textView = textView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // A null textView makes each update a no-op instead of throwing.
            if (this.textView != null) {
                // The animator must yield Integer values; the concatenation turns them into text.
                this.textView.setText("" + ((Integer) valueAnimator.getAnimatedValue()).intValue());
            }
        }
    }

    static final class CollapseMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
        final BatterySaverActivity activity;

        CollapseMarginUpdater(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // appGrid's parent must be a LinearLayout, or this cast throws. Only the top margin
            // follows the animated value.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.appGrid.getLayoutParams();
            layoutParams.setMargins(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
            // The params are set back on the view so the changed margin is applied.
            this.activity.appGrid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Marks the activity as animating from start to end of this animator. Cancelling also reaches
     * onAnimationEnd, which clears the flag.
     */
    static final class CollapseAnimationListener implements Animator.AnimatorListener {
        final BatterySaverActivity activity;

        CollapseAnimationListener(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            this.activity.animating = true;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            this.activity.animating = false;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }
    }

    static final class ExpandMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
        final BatterySaverActivity activity;

        ExpandMarginUpdater(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // appGrid's parent must be a LinearLayout, or this cast throws. Only the top margin
            // follows the animated value.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.appGrid.getLayoutParams();
            layoutParams.setMargins(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
            // The params are set back on the view so the changed margin is applied.
            this.activity.appGrid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Keeps the activity's animating flag true while this animator runs, so click handlers can ignore
     * taps mid-animation.
     */
    static final class ExpandAnimationListener implements Animator.AnimatorListener {
        final BatterySaverActivity activity;

        ExpandAnimationListener(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            this.activity.animating = true;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // Animator.cancel() also calls onAnimationEnd, so a cancelled run clears the flag here
            // too.
            this.activity.animating = false;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }
    }

    static final class EnergyPercentUpdater implements ValueAnimator.AnimatorUpdateListener {
        final BatterySaverActivity activity;

        EnergyPercentUpdater(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animator must produce Integer values, as with ValueAnimator.ofInt; any other type
            // throws ClassCastException here.
            int percent = (Integer) valueAnimator.getAnimatedValue();
            this.activity.energyPercentText.setText(String.valueOf(percent));
        }
    }

    static final class UserPackagesLoader implements Runnable {
        final BatterySaverActivity activity;

        UserPackagesLoader(BatterySaverActivity batterySaverActivity) {
            this.activity = batterySaverActivity;
        }

        @Override
        public final void run() {
            try {
                // If this call throws, userPackages keeps its old contents. If a later step fails,
                // the set holds only the names added so far.
                List<PackageInfo> userInstalledPackages = this.activity.getUserInstalledPackages();
                // The set is rebuilt from scratch on each run, so removed packages drop out.
                this.activity.userPackages.clear();
                for (PackageInfo packageInfo : userInstalledPackages) {
                    this.activity.userPackages.add(packageInfo.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
