/*
 * Shows a phone-cooling screen: it plays a scan animation while a background thread samples each
 * running app's CPU time from /proc and joins it with today's per-app power use from LocalService.
 * The worker thread and the animation end each send the same handler message. Only the message
 * that finds both finished either lists the apps, all preselected, or jumps straight to
 * ResultActivity. Cooling goes through an overlay-permission guide and then an accessibility guide
 * before handing the selection to PowerBoostWindow. If either guide is cancelled, coolDownApps
 * stops the packages itself. Fields are shared between the main thread and the two worker threads
 * (scan and accessibility polling).
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.core.adapter.HeatingAppAdapter;
import com.app.battery.pro.hizar.badge.PowerBoostWindow;
import com.app.battery.pro.hizar.bean.AppPowerBean;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.bean.HighConsumptionBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;
import com.app.battery.pro.hizar.q.service.BatterySaverAccessibilityService;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.core.settings.OpenSettingEvent;
import com.app.battery.pro.hizar.util.RunningAppScanner;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.q.view.CleanAnimationView;
import com.app.battery.pro.hizar.q.view.ScanView;
import com.app.battery.pro.hizar.q.view.savemode.GuideDialog;
import com.app.battery.pro.hizar.q.view.savemode.SystemSettingGuideDialog;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhoneCoolerActivity extends StatusBarActivity implements GuideDialog.PopupListener, SystemSettingGuideDialog.SystemSettingListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private BSApplication app;
    private View backView;
    private BatteryChangedReceiver batteryReceiver;
    Handler handler;
    private TextView temperatureText;
    private TextView coolButton;
    /**
     * Filled by getHighCpuUsageApps on the scan thread and read on the main thread once scanDone
     * is set; also the list the adapter shows, since sortByPower returns the same instance.
     */
    public List<HighConsumptionBean> highCpuApps;
    /**
     * Apps to cool; starts as a copy of every scanned app in initData and is then toggled by list
     * clicks.
     */
    public List<HighConsumptionBean> selectedApps;
    private View scanLayout;
    private LocalService localService;
    private float temperature;
    private String fromWhere;
    private String source;
    private TextView appListTitle;
    private View mainBody;
    private View coolDownLayout;
    private Intent intent;
    private CleanAnimationView coolAnimationView;
    /**
     * Guards onCreate so the scan thread is started only once per instance.
     */
    private boolean initialCheck;
    private boolean resumed;
    /**
     * Loop condition of the polling thread in checkBoostPermission; setting it true from any
     * thread ends that loop.
     */
    private boolean accessibilityEnabled;
    boolean scanning;
    /**
     * Volatile because the scan thread sets it and the main-thread handler reads and clears it.
     */
    private volatile boolean scanDone;
    /**
     * Celsius threshold read from settings in onCreate, 40 when unset.
     */
    private int overheatingTemperature;
    private ListView appListView;
    private HeatingAppAdapter appAdapter;
    private final int coolMessage;
    /**
     * Set once coolDownApps starts, so onBackPressed ignores the back key during the cool-down
     * animation.
     */
    private boolean cleaning;

    public PhoneCoolerActivity() {
        coolMessage = 32;
        highCpuApps = new ArrayList();
        selectedApps = new ArrayList();
        localService = null;
        initialCheck = true;
        resumed = true;
        accessibilityEnabled = false;
        overheatingTemperature= 40;
        // Created in the constructor with no looper argument, so it binds to the constructing
        // thread's looper, the main thread for an activity; all UI work from the scan thread is
        // routed through it.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what == coolMessage) {
                        if (PhoneCoolerActivity.this.isFinishing()) {
                            return;
                        }
                        // The message is sent twice, once by the background scan and once when the
                        // scan animation ends. Only the message that finds both finished acts, and
                        // only once.
                        if (scanning || !scanDone){
                            return;
                        }
                        // Clearing the flag makes any later duplicate message fall through the
                        // check above.
                        scanDone = false;
                        if (highCpuApps.size()!=0){
                            sortByPower(highCpuApps);
                            long saveBatteryTime = SharedPrefsUtils.getLocalStatShared(PhoneCoolerActivity.this).getLong("last_save_battery_time", 0);
                            // Show the list only if the last optimization was at least ten minutes ago
                            if (System.currentTimeMillis()-saveBatteryTime>=60*1000*10){
                                // ACTION_BATTERY_CHANGED is sticky, so registering delivers the
                                // current battery state at once and refreshes the shown
                                // temperature; this is the only place the receiver is registered.
                                batteryReceiver=new BatteryChangedReceiver();

                                IntentFilter filter = new IntentFilter();
                                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                                registerReceiver(batteryReceiver, filter);

                                PhoneCoolerActivity.this.initData();
                                return;
                            }
                        }
                        // Reached when no apps were found or the last optimization was under ten
                        // minutes ago, e.g. 240000 ms < 600000 ms, so the list is skipped and the
                        // result screen opens.
                        if (!PhoneCoolerActivity.this.isFinishing()) {
                            SharedPrefsUtils.getLocalStatShared(PhoneCoolerActivity.this).edit().putLong("battery_cooling_quit_result_time", System.currentTimeMillis()).apply();
                            Intent intent = new Intent(PhoneCoolerActivity.this, ResultActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("success_type", getString(R.string.cooling_success));
                            // The description counts every scanned app, not only selected ones,
                            // because this path never builds a selection.
                            intent.putExtra("desc", getString(R.string.has_killed_app, Integer.valueOf(PhoneCoolerActivity.this.highCpuApps.size())));
                            PhoneCoolerActivity.this.startActivity(intent);
                            PhoneCoolerActivity.this.finish();
                        }
                        return;
                }
            }
        };
        scanning=false;
        cleaning=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_cooler);
        SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("has_show_cooler_guide", true).apply();
        app=((BSApplication)getApplication());
        intent=getIntent();
        // The unit shown next to the temperature comes from the extra "unit_of_temperature" and
        // otherwise from the app's Celsius setting; initData compares it with the Celsius string
        // to choose a threshold.
        source=intent.getStringExtra("overheating.from_where");
        fromWhere = intent.getStringExtra("unit_of_temperature");
        if (TextUtils.isEmpty(fromWhere)) {
            fromWhere = getString(this.app.isCelsiusLocal()?R.string.c_unit_temperature:R.string.f_unit_temperature);
        }

        ((TextView) findViewById(R.id.tv_unit_temperature)).setText(fromWhere);
        overheatingTemperature = SharedPrefsUtils.getLocalSettingShared(this).getInt("com.over_heating_action_temperature", 40);
        // Starting temperature from the caller, 25.0 when absent; only the battery receiver
        // changes it later.
        temperature = intent.getFloatExtra("battery_temperature", 25.0f);
        localService = LocalService.getInstance();
        initView();
        scanning=true;
        TextView scanPercentTextView = findViewById(R.id.tv_scan_percent);
        scanLayout.setVisibility(View.VISIBLE);
        ScanView scanView = findViewById(R.id.sv);
        scanView.setCenterIcon(R.drawable.cool_down_big);
        // 2000 ms per pass with a repeat count of 2; its end listener clears scanning and sends
        // the second copy of the message.
        scanView.setDuring(2000L);
        scanView.setScanRepeatCount(2);
        scanView.setOnAnimatorEndListener(new ScanView.AnimationEndListener() {
            //动画结束事件 结束动画
            @Override
            public void onAnimatorEnd() {
                findViewById(R.id.ll_scan_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_main_body).setVisibility(View.VISIBLE);
                scanning=false;
                handler.sendEmptyMessage(coolMessage);
            }
        });


        // Counts the on-screen percentage from 0 to 100 over 3800 ms, independently of how far the
        // real scan has got.
        ValueAnimator scanAnimator = ValueAnimator.ofInt(0, 100);
        scanAnimator.setDuration(3800);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int percent = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                scanPercentTextView.setText(percent + "");
            }
        });


        scanAnimator.start();
        scanView.startScan();

        // The scan runs off the main thread because it sleeps and reads /proc files.
        if (this.initialCheck) {
            this.initialCheck = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhoneCoolerActivity.this.getHighCpuUsageApps();
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set true at construction and in opensystemsting and nowhere cleared here, so
        // each resume sets the flag, which stops a running accessibility poll.
        if (this.resumed) {
            this.accessibilityEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lists are nulled so later callbacks cannot reuse them; the handler checks isFinishing
        // before touching them.
        if (highCpuApps!=null){
            highCpuApps.clear();
            highCpuApps=null;
        }
        if (selectedApps!=null){
            selectedApps.clear();
            selectedApps=null;
        }
        // Wrapped in try because the receiver exists only if the handler reached the list path.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        }catch (Exception e){

        }
    }

    public void initData() {
        // Every scanned app starts selected, matching isHidden being true for all of them in
        // getHighCpuUsageApps.
        this.selectedApps.addAll(this.highCpuApps);
        boolean isHighTemperature = false;
        if (getString(R.string.c_unit_temperature).equals(this.fromWhere)) {
            if (this.temperature >= overheatingTemperature) {
                isHighTemperature = true;
            }
        } else if (this.temperature >= DeviceUtils.temperatureConvert2Fahrenheit(40)) {
            isHighTemperature = true;
        }
        this.temperatureText.setText(this.temperature + "");
        if (isHighTemperature) {
            this.appListTitle.setText(getString(R.string.consump_apps));
            this.coolButton.setText(getString(R.string.battery_cool_right_now));
        } else {
            this.appListTitle.setText(getString(R.string.normal_temperature_but));
            this.coolButton.setText(getString(R.string.main_text_optimize_button));
        }
        this.appListView.setVisibility(View.VISIBLE);
        this.coolButton.setVisibility(View.VISIBLE);
        if (this.highCpuApps != null) {
            // The adapter wraps highCpuApps itself, so adapter positions and list indices match in
            // onItemClick.
            this.appAdapter = new HeatingAppAdapter(this, sortByPower(this.highCpuApps));
            this.appListView.setAdapter(this.appAdapter);
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.blank_header_layout, null);
            // A footer adds one extra list position past the data, which onItemClick skips.
            this.appListView.addFooterView(view);
        }
        this.coolButton.setOnClickListener(this);

    }

    /**
     * Sorts in place and returns the same list; reversing the ascending PowerDescComparator gives
     * descending power, e.g. powers 3, 10, 1 become 10, 3, 1. Null or empty input is returned
     * unchanged.
     */
    private List<HighConsumptionBean> sortByPower(List<HighConsumptionBean> highApps) {
        if (highApps!=null&&highApps.size()>0){
            Collections.sort(highApps,Collections.reverseOrder(new PowerDescComparator()));
        }
        return highApps;
    }

    public void initView() {
        this.scanLayout = findViewById(R.id.ll_scan_layout);
        this.temperatureText = findViewById(R.id.tv_current_temperature);
        this.appListView = findViewById(R.id.lv_consumption_app);
        this.coolButton = findViewById(R.id.save_action);
        this.backView = findViewById(R.id.action_title);
        this.backView.setOnClickListener(this);
        this.appListView.setOnItemClickListener(this);
        this.appListTitle = findViewById(R.id.tv_app_list_title);
        this.mainBody = findViewById(R.id.ll_main_body);
        this.coolDownLayout = findViewById(R.id.ll_cool_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_title:
                onBackPressed();
                return;
            case R.id.save_action:
                try {
                    startCooling();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    private void startCooling() {
        // Wraps every selected app as a CpuUsageBean inside one rank-0 TreeNode, the structure
        // PowerBoostWindow takes, and collects the package names for the saved cache.
        List<HighConsumptionBean> highConsumptionBeans = PhoneCoolerActivity.this.selectedApps;
        List<TreeNode<ItemListBean>> mDatas = new ArrayList<>();
        ItemListBean itemListBean = new ItemListBean();
        itemListBean.rank = 0;
        itemListBean.items = new ArrayList<>();
        TreeNode<ItemListBean> itemListBeanTreeNode = new TreeNode<>();
        itemListBeanTreeNode.setContent(itemListBean);
        mDatas.add(itemListBeanTreeNode);
        List<String> lists = new ArrayList<>();
        for (HighConsumptionBean e : highConsumptionBeans) {
            CpuUsageBean cpuUsageBean = new CpuUsageBean();
            cpuUsageBean.packageName = e.packageName;
            cpuUsageBean.icon = e.icon2;
            itemListBean.items.add(cpuUsageBean);
            lists.add(e.packageName);
        }

        if (itemListBean.items.size() > 0) {
            // The overlay permission is checked first. Its guide dialog calls back openPopupWindow
            // to grant it, or onPopupWindowCancel to fall back to coolDownApps.
            if (!DateUtil.canDrawOverlays(this)) {
                GuideDialog menuboostdialog = new GuideDialog(PhoneCoolerActivity.this);
                menuboostdialog.setListener(PhoneCoolerActivity.this);
                menuboostdialog.show();
                return;
            }
            // Next the accessibility service. Opening settings from this dialog starts the poll
            // that calls startCooling again once the service is enabled.
            if (!BatterySaverAccessibilityService.isEnabled(this)) {
                SystemSettingGuideDialog dialog = new SystemSettingGuideDialog(PhoneCoolerActivity.this);
                dialog.setListener(PhoneCoolerActivity.this);
                dialog.show();
                return;
            }
            if (lists.size() > 0) {
                // Stores the cooled package names with the current time through
                // BatterySaverActivity's shared-preference cache.
                BatterySaverActivity.saveAppCacheToSharePre(this, System.currentTimeMillis(), lists);
            }
            // The window performs the boost in battery-cooling mode; init must run before the mode
            // is set and doBoost is called.
            PowerBoostWindow mWindow = new PowerBoostWindow(this, mDatas, 0, 0, 0.0d, localService);
            mWindow.init();
            mWindow.setModeBatteryCooling();
            mWindow.doBoost();
            PhoneCoolerActivity.this.localService.updateLastSaveTime();
            if ("main_page".equals(PhoneCoolerActivity.this.source)) {
                SharedPrefsUtils.getLocalStatShared(PhoneCoolerActivity.this).edit().putLong("com.app.battery.pro.hizar.q.over_heating_last_optimized_time", System.currentTimeMillis()).commit();
            }
            // commit writes synchronously; the handler's ten-minute check reads this key on the
            // next visit.
            SharedPrefsUtils.getLocalStatShared(PhoneCoolerActivity.this).edit().putLong("last_save_battery_time",System.currentTimeMillis()).commit();
            return;
        }
        // Shown when every app was deselected.
        Toast.makeText(this, getString(R.string.activity_savebattery_no_item), Toast.LENGTH_LONG).show();

    }

    private void coolDownApps() {
        // Fallback cooling used when a permission guide is cancelled: the list view is swapped for
        // the cool-down animation and each selected package is stopped directly.
        cleaning = true;
        this.mainBody.setVisibility(View.GONE);
        this.coolDownLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_layout).setVisibility(View.GONE);
        List<String> lists = new ArrayList<>();
        for (HighConsumptionBean highApp : this.selectedApps) {
            String pkg = highApp.packageName;
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Several stopping calls are tried in order inside one try. An exception from any of
            // them skips the rest for that package, but the package is still recorded below.
            try {
                mActivityManager.restartPackage(pkg);
                Method method = mActivityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                method.setAccessible(true);
                method.invoke(mActivityManager, pkg);
                amKillProcess(pkg);
                mActivityManager.killBackgroundProcesses(pkg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lists.add(highApp.packageName);
        }

        if (lists.size() > 0) {
            BatterySaverActivity.saveAppCacheToSharePre(PhoneCoolerActivity.this, System.currentTimeMillis(), lists);
        }

        this.coolAnimationView = findViewById(R.id.cv);
        coolAnimationView.setCenterIconResourceId(R.drawable.cool_down_big);
        coolAnimationView.startZhuan();
        // After 3500 ms of animation the result screen opens, reporting how many apps were
        // selected.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coolAnimationView.stopAnim();
                if (!PhoneCoolerActivity.this.isFinishing()) {
                    SharedPrefsUtils.getLocalStatShared(PhoneCoolerActivity.this).edit().putLong("battery_cooling_quit_result_time", System.currentTimeMillis()).apply();
                    Intent intent = new Intent(PhoneCoolerActivity.this, ResultActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("success_type", PhoneCoolerActivity.this.getString(R.string.cooling_success));
                    intent.putExtra("desc", PhoneCoolerActivity.this.getString(R.string.has_killed_app, selectedApps.size()));
                    PhoneCoolerActivity.this.startActivity(intent);
                    PhoneCoolerActivity.this.finish();
                }
            }
        }, 3500);
    }

    /**
     * Matches processes whose name equals the package name exactly, so processes named like
     * "pkg:service" are not matched.
     */
    public void amKillProcess(String pkg) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.processName.equals(pkg)) {
                // Signal 9 is SIGKILL.
                android.os.Process.sendSignal(appProcessInfo.pid, 9);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs an analytics event only when launched with from_where set to "widget_three".
        if (getIntent().hasExtra("from_where") && "widget_three".equals(getIntent().getStringExtra("from_where"))) {
            FlurryAgent.logEvent("BatteryWidgetThree_PhoneCoolerActivity");
        }
    }

    @Override
    public void onPopupWindowCancel() {
        // Cancelling the overlay guide still cools, by stopping apps directly instead of using the
        // boost window.
        coolDownApps();
    }

    @Override
    public void onSystemSettingCancel() {
        // Without the accessibility service the apps are stopped directly, as when the overlay
        // guide is cancelled.
        coolDownApps();
    }

    @Override
    public void openPopupWindow() {
        PermissionHelper.openAppPremissionActivity(PhoneCoolerActivity.this);
    }

    @Override
    public void opensystemsting() {
        Intent intent = new Intent(PhoneCoolerActivity.this, PowerBoostPermissionActivity.class);
        startActivity(intent);
        // accessibilityEnabled is reset to false before the poll starts so the loop runs; the next
        // onResume or a detected enable ends it.
        PhoneCoolerActivity.this.resumed = true;
        PhoneCoolerActivity.this.accessibilityEnabled = false;

        checkBoostPermission();
        EventBus.getDefault().post(new OpenSettingEvent());
        // The guide toast is shown only when showAccessibilitySettings reports true.
        if (BatterySaverAccessibilityService.showAccessibilitySettings(this)) {
            settingGuildmakeToast(PhoneCoolerActivity.this).show();
        }
    }

    public void checkBoostPermission() {
        // Busy-polls on a background thread. On detection it relaunches
        // PowerBoostPermissionActivity with CLEAR_TOP and NO_HISTORY, marks the flag and, 800 ms
        // later on the main thread, retries startCooling, which now passes the accessibility
        // check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Poll until the accessibility service has been enabled, then start cooling
                while (!PhoneCoolerActivity.this.accessibilityEnabled) {
                    if (BatterySaverAccessibilityService.isEnabled(PhoneCoolerActivity.this.getApplicationContext())) {
                        Intent i = new Intent(PhoneCoolerActivity.this, PowerBoostPermissionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        startActivity(i);
                        PhoneCoolerActivity.this.accessibilityEnabled = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    startCooling();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 800);
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a full-width, bottom-aligned long toast from a custom layout; the caller must call
     * show.
     */
    public Toast settingGuildmakeToast(Context context) {
        Toast toast = new Toast(context);
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_package_uasestate_authorize, null);
        toast.setView(inflate);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }

    @Override
    public void onBackPressed() {
        if (cleaning){
            return;
        }
        // When not opened from the main page, MainActivity is brought up with CLEAR_TOP so back
        // leads there instead of closing the task.
        if (!"main_page".equals(this.source)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Orders by percent descending: 12 sorts before 3, and equal values keep their relative order
     * because Collections.sort is stable.
     */
    final class CpuUsageComparator implements Comparator<HighConsumptionBean> {
        private CpuUsageComparator() {
        }

        @Override
        public final int compare(HighConsumptionBean first, HighConsumptionBean second) {
            if (first.percent > second.percent) {
                return -1;
            } else if (first.percent < second.percent) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Takes the first CPU sample: each app's count field is used as its process id, and the
     * baseline total CPU time and that process's CPU time are parked in mobileTime and wifiTime
     * for getCpuUsage.
     */
    public List<HighConsumptionBean> getRunningApp() {
        List<HighConsumptionBean> runingApps = new ArrayList<>();
        List<CpuUsageBean> runningApp = RunningAppScanner.getRunningAppData(this, null);
        for (int i = 0; i < runningApp.size(); i++) {
            CpuUsageBean app = runningApp.get(i);
            HighConsumptionBean highApp = new HighConsumptionBean();
            highApp.packageName = app.packageName;
            highApp.title = app.title;
            highApp.uid = app.count;
            highApp.mobileTime = getTotalCpuTime();
            highApp.wifiTime = getAppCpuTime(app.count);
            runingApps.add(highApp);
        }
        return runingApps;
    }

    /**
     * Returns 0 for non-positive ids or any read or parse failure, so such apps get a zero
     * baseline.
     */
    public long getAppCpuTime(int pid) {
        long cpuTime = 0;
        if (pid > 0) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                        "/proc/" + pid + "/stat")), 2048);

                String line = reader.readLine();
                reader.close();

                String[] cpuInfos = line.split(" ");

                // utime + stime + cutime + cstime
                if (cpuInfos.length > 16) {
                    cpuTime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cpuTime;
    }

    /**
     * Sums the first "cpu" line of /proc/stat; because that line has two spaces after "cpu",
     * split(" ") leaves an empty token at index 1 and the counters start at index 2.
     */
    public long getTotalCpuTime() {
        long totalCpu = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    "/proc/stat")), 2048);

            String line = reader.readLine();
            reader.close();

            String[] tempNumber = line.split(" ");

            if (tempNumber.length > 8) {
                totalCpu = Long.parseLong(tempNumber[2]) + Long.parseLong(tempNumber[3]) + Long.parseLong(tempNumber[4]) + Long.parseLong(tempNumber[6])
                        + Long.parseLong(tempNumber[5]) + Long.parseLong(tempNumber[7]) + Long.parseLong(tempNumber[8]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCpu;
    }

    /**
     * Second sample, half a second after the baseline; each app's share is its CPU tick delta over
     * the total tick delta, taken as a percentage.
     */
    public List<HighConsumptionBean> getCpuUsage() {
        List<HighConsumptionBean> apps = getRunningApp();
        try {
            // Waits between the baseline and the second sample.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (HighConsumptionBean app : apps) {
            try {
                long prevAppTime = app.wifiTime;
                long prevTotalTime = app.mobileTime;

                // Total time is re-read for every app, so each app's delta window ends at a
                // slightly different moment.
                long appTime = getAppCpuTime(app.uid);
                long totalTime = getTotalCpuTime();

                float result = 0;
                if (totalTime > prevTotalTime) {
                    // Integer division happens before rounding: an app delta of 5 ticks over a
                    // total delta of 200 gives 500 / 200 = 2, so percent becomes 2.
                    result = Math.round((appTime - prevAppTime) * 100L /
                            (totalTime - prevTotalTime));
                }

                // Out-of-range results leave percent at its previous value instead of storing it.
                if (result < 0 || result > 100) {
                    continue;
                }

                app.percent = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Collections.sort(apps, new CpuUsageComparator());
        return apps;
    }


    /**
     * Runs on the scan thread. It clears highCpuApps, refills it with every sampled app tagged
     * with today's power, then sets scanDone and sends the first copy of the cool message.
     */
    public void getHighCpuUsageApps() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (highCpuApps != null) {
            highCpuApps.clear();
        }
        try {
            List<AppPowerBean> appPowers = new ArrayList<>();
            if (localService != null) {
                appPowers = localService.findTodayAppPower();
            }

            List<HighConsumptionBean> apps = getCpuUsage();
            for (HighConsumptionBean app : apps) {

                if (appPowers!=null){

                    // English locale keeps a dot decimal separator so the "0.00" string check
                    // below works on every device locale.
                    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                    df.applyPattern("0.00");
                    for (AppPowerBean bean : appPowers) {

                        if (bean.packageName!=null&&bean.packageName.equals(app.packageName)){
                            app.todayPower = String.valueOf(df.format(DeviceUtils.getmAHUnit(bean.percent)));
                            // A zero reading is shown as 0.01 so no listed app displays zero use.
                            if (app.todayPower==null||app.todayPower.equals("0.00")){
                                app.todayPower="0.01";
                            }
                            app.todayPower=app.todayPower+" mAh";
                            app.power = bean.percent;
                            app.isHidden = true;
                            // The app is added once for each power entry whose package name
                            // matches.
                            highCpuApps.add(app);
                        }
                    }
                }
                // Apps with no power entry are still listed, with power 0, so they sort last in
                // sortByPower.
                if (TextUtils.isEmpty(app.todayPower)){
                    app.todayPower="0.01mAh";
                    app.power = 0;
                    app.isHidden = true;
                    highCpuApps.add(app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanDone = true;
        // If the animation is still running, this message is dropped and the animation end sends
        // the one that acts.
        handler.sendEmptyMessage(coolMessage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the data size belong to the footer.
        if (position >= this.highCpuApps.size()) {
            return;
        }
        // isHidden true means selected here; toggling it adds or removes the same object from
        // selectedApps.
        HighConsumptionBean item = this.appAdapter.getItem(position);
        item.isHidden = !item.isHidden;
        if (item.isHidden) {
            this.selectedApps.add(this.highCpuApps.get(position));
        } else {
            this.selectedApps.remove(this.highCpuApps.get(position));
        }
        this.appAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the shown temperature on each battery broadcast, in the unit of the app's Celsius
     * setting.
     */
    final class BatteryChangedReceiver extends BroadcastReceiver {
        private BatteryChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing extra gives 0, which skips scaling and shows 0.
                float batteryTemperature = (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // The reported value is in tenths of a degree; scale it down to a plausible range
                if (batteryTemperature > 0) {
                    // Divides by ten at least once, then again while above 80: 350 becomes 35.0;
                    // 3500 becomes 350 and then 35.0.
                    do {
                        batteryTemperature /= 10f;
                    } while (batteryTemperature > 80f);
                }
                if (app.isCelsiusLocal()) {
                    temperature = batteryTemperature;
                } else {
                    // The Fahrenheit value is rounded half-up to two decimals before display.
                    temperature = (new BigDecimal(DeviceUtils.temperatureConvert2Fahrenheit(batteryTemperature))).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                }

                temperatureText.setText(temperature + "");
            }
        }
    }

    /**
     * Despite its name it orders by power ascending; sortByPower reverses it to get the descending
     * list.
     */
    public final class PowerDescComparator implements Comparator<HighConsumptionBean> {

        @Override
        public int compare(HighConsumptionBean o1, HighConsumptionBean o2) {
            if (o1.power>o2.power){
                return 1;
            }else if (o1.power<o2.power){
                return -1;
            }
            return 0;
        }
    }
}
