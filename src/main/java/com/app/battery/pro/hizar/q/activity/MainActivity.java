/*
 * Runs the app's home screen, which shows the battery level and temperature, the estimated time
 * left to charge or discharge, memory use, CPU temperature and the amount of junk found. It also
 * opens feature screens from its tiles and drawer. Between onResume and onPause a sticky battery
 * broadcast receiver is registered, which redraws the battery section on every change. onResume
 * also refreshes the memory and CPU figures and posts a scan request whose answer comes back as a
 * JunkFoundEvent on the main thread. The back key works through a chain of optional exit prompts
 * driven by SharedPreferences timestamps, then a double-press-to-exit check. A preference flag
 * makes sure at most one prompt appears before the user exits.
 */
package com.app.battery.pro.hizar.q.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.c.channel.ChannelTracker;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.androidquery.AQuery;
import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.core.dialog.CleanCounter;
import com.app.battery.pro.hizar.core.dialog.RateDialog;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.JunkSizeBean;
import com.app.battery.pro.hizar.core.settings.JunkFoundEvent;
import com.app.battery.pro.hizar.core.settings.ScanRequestEvent;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.StatusBarUtils;
import com.app.battery.pro.hizar.util.SystemUtils;
import com.app.battery.pro.hizar.q.view.ElectricPower;
import com.app.battery.pro.hizar.q.view.savemode.QuitDialog;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handler.Callback is only wired to the handler created in onCreate, and View.OnClickListener
 * serves the tiles registered there.
 */
public class MainActivity extends StatusBarActivity implements Handler.Callback, View.OnClickListener {

    private Handler handler;
    private BSApplication app;
    DrawerLayout drawerLayout;

    private TextView completeText;
    private TextView hourText;
    private TextView optimizeText;
    private TextView minuteText;
    private TextView hourUnitText;
    private TextView chargeText;
    private TextView memoryUsageText;
    private TextView junkDesText;
    private TextView junkCapacityText;
    private TextView cpuTempText;
    private TextView batteryTempText;

    private View batteryCoolLayout;
    private View screenSaveLayout;
    private View junkCleanLayout;
    private View memoryBoostLayout;
    private View cpuCoolLayout;
    private View saveModeLayout;
    private View appUsageCard;
    private ProgressBar memoryProgress;
    private ProgressBar junkProgress;
    private ElectricPower electricPower;
    /**
     * Window for the double back press: a second press less than 2000 ms after the one stored in
     * lastBackPressTime exits, while a later one shows the hint toast again.
     */
    private final long quitIntervalMs = 2000;
    private AQuery activityHelper = null;
    /**
     * Last battery temperature in the user's chosen unit. In Fahrenheit it holds the value rounded
     * to two decimals.
     */
    private float temperature;
    private long lastBackPressTime = 0;
    /**
     * Whole-degree Celsius battery temperature from the latest broadcast. It stays 0 until the
     * first broadcast arrives, and onBackPressed compares it with 40 for the cooling prompt.
     */
    private int batteryTemp = 0;
    private int batteryLevel = 0;
    private LinearLayout timeLayout;
    /**
     * Stays null until the first JunkFoundEvent. Until then onBackPressed treats the junk size as
     * 0, so the clear prompt cannot be chosen.
     */
    private JunkSizeBean junkSize;
    /**
     * True until the first battery broadcast after creation, which calls start on the gauge. Every
     * later broadcast only calls setEnergyLevel.
     */
    private boolean firstUpdate = true;
    public LocalService localService;

    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) {
            return false;
        }
        switch (msg.what) {

        }
        return false;
    }


     /**
      * Registered in onResume for ACTION_BATTERY_CHANGED and unregistered in onPause, so it only
      * runs while the screen is in the foreground.
      */
     BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
         @Override
         public final void onReceive(Context context, Intent intent) {
             String action = intent.getAction();

             if (action.equals(android.content.Intent.ACTION_BATTERY_CHANGED)) {
                 int m_iTemp = 0;
                 boolean m_bCharging = false;
                 boolean m_bFull = false;

                 // A missing extra gives 0, which skips the loop below and leaves batteryTemp at
                 // its previous value.
                 m_iTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                 if (m_iTemp > 0) {
                     // shrink readings reported in tenths of a degree to whole degrees
                     do {
                         // Example: 352 becomes 35 and stops there, because 35 is not above 100.
                         m_iTemp = m_iTemp / 10;
                     } while (m_iTemp > 100);
                     batteryTemp = m_iTemp;
                 }

                 int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                 // A full battery also counts as charging, so the branch further down can tell
                 // "complete" apart from "charging".
                 switch (status) {
                     case BatteryManager.BATTERY_STATUS_CHARGING:
                         m_bCharging = true;
                         break;
                     case BatteryManager.BATTERY_STATUS_FULL:
                         m_bCharging = true;
                         m_bFull = true;
                         break;
                     default:
                         break;
                 }

                 int max_capacity = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                 // The defaults are 0 for scale and 100 for level when the extras are missing.
                 final int current_capacity = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);

                 int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                 // Level as a whole percentage, for example 45 of a scale of 100 gives 45. Integer
                 // division truncates, so 127 of 255 gives 49.
                 int ncapacity = (current_capacity * 100) / max_capacity;
                 batteryLevel = ncapacity;
                 if (firstUpdate) {
                     electricPower.start(ncapacity);
                     firstUpdate = false;
                 } else {
                     electricPower.setEnergyLevel(ncapacity);
                 }

                 // Read again as a float and divided by ten until it is at most 80, which keeps
                 // one decimal: 352 becomes 35.2.
                 float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                 if (temperature > 0) {
                     do {
                         temperature = temperature / 10;
                     } while (temperature > 80);
                 }
                 String tempStr;
                 // Celsius shows the one-decimal value with the ℃ sign. Fahrenheit converts the
                 // value, rounds it half-up to two decimals, then truncates it to an int for
                 // display: 35.2 becomes 95.36, shown as "95℉".
                 if (BSApplication.getInstance().isCelsiusLocal()) {
                     MainActivity.this.temperature = temperature;
                     tempStr = String.valueOf(MainActivity.this.temperature) + "\u2103";
                     batteryTempText.setText(Html.fromHtml(getString(R.string.battery_current_temp, tempStr)));
                 } else {
                     MainActivity.this.temperature = DeviceUtils.temperatureConvert2Fahrenheit(temperature);
                     MainActivity.this.temperature = new BigDecimal(MainActivity.this.temperature).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                     tempStr = String.valueOf((int) MainActivity.this.temperature) + "\u2109";
                     batteryTempText.setText(Html.fromHtml(getString(R.string.battery_current_temp, tempStr)));
                 }
                 if (m_bCharging) {
                     // Full battery: the time row is hidden and the completion text is shown in
                     // its place.
                     if (m_bFull) {
                         timeLayout.setVisibility(View.GONE);
                         completeText.setVisibility(View.VISIBLE);
                         chargeText.setText("");
                     } else {
                         timeLayout.setVisibility(View.VISIBLE);
                         completeText.setVisibility(View.GONE);
                         chargeText.setText(R.string.main_text_text_ischarge);
                         // A missing plug extra defaults to AC. Plug types other than AC, USB or
                         // wireless match no case, and the time views keep their previous text.
                         int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
                         switch (chargePlug) {
                             case BatteryManager.BATTERY_PLUGGED_AC:
                                 // AC uses the per-percent charging time for true. Remaining time
                                 // is (100 − level) times that value, and the returned array is
                                 // read as hours at index 0 and minutes at index 1.
                                 long[] usbDetialTime = DateUtil.getHMStringByTime(((100 - ncapacity))
                                         * DeviceUtils.getChargingTimeForOnePercent(true));
                                 // Zero hours hides the hour number and its unit. Hours and
                                 // minutes below 10 get a leading zero, for example 7 becomes
                                 // "07".
                                 if (usbDetialTime[0] == 0) {
                                     hourText.setVisibility(View.GONE);
                                     hourUnitText.setVisibility(View.GONE);
                                 } else {
                                     if (usbDetialTime[0] < 10) {
                                         hourText.setVisibility(View.VISIBLE);
                                         hourUnitText.setVisibility(View.VISIBLE);
                                         hourText.setText("0" + usbDetialTime[0]);
                                     } else {
                                         hourText.setVisibility(View.VISIBLE);
                                         hourUnitText.setVisibility(View.VISIBLE);
                                         hourText.setText("" + usbDetialTime[0]);
                                     }

                                 }
                                 if (usbDetialTime[1] < 10) {
                                     minuteText.setText("0" + usbDetialTime[1]);
                                 } else {
                                     minuteText.setText("" + usbDetialTime[1]);
                                 }
                                 break;
                             case BatteryManager.BATTERY_PLUGGED_USB:
                             case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                 // USB and wireless share the estimate for false. The formatting
                                 // is the same as in the AC branch.
                                 long[] wallDetialTime = DateUtil.getHMStringByTime(((100 - ncapacity)) * DeviceUtils.getChargingTimeForOnePercent(false));
                                 if (wallDetialTime[0] == 0) {
                                     hourText.setVisibility(View.GONE);
                                     hourUnitText.setVisibility(View.GONE);
                                 } else {
                                     if (wallDetialTime[0] < 10) {
                                         hourText.setVisibility(View.VISIBLE);
                                         hourUnitText.setVisibility(View.VISIBLE);
                                         hourText.setText("0" + wallDetialTime[0]);
                                     } else {
                                         hourText.setVisibility(View.VISIBLE);
                                         hourUnitText.setVisibility(View.VISIBLE);
                                         hourText.setText("" + wallDetialTime[0]);
                                     }
                                 }
                                 if (wallDetialTime[1] < 10) {
                                     minuteText.setText("0" + wallDetialTime[1]);
                                 } else {
                                     minuteText.setText("" + wallDetialTime[1]);
                                 }
                                 break;
                         }
                     }
                 } else {
                     timeLayout.setVisibility(View.VISIBLE);
                     completeText.setVisibility(View.GONE);
                     chargeText.setText("");
                     hourText.setVisibility(View.VISIBLE);
                     hourUnitText.setVisibility(View.VISIBLE);
                     // Discharging estimate: the current level times the per-percent discharge
                     // time that DeviceUtils derives from the application. For example, 45 percent
                     // is 45 times that per-percent time.
                     long[] batteryDetailTime = DateUtil.getHMStringByTime((ncapacity) * DeviceUtils.getDisChargingTimeForOnePercent((BSApplication) getApplication()));
                     if (batteryDetailTime[0] == 0) {
                         hourText.setVisibility(View.GONE);
                         hourUnitText.setVisibility(View.GONE);
                     } else {

                         if (batteryDetailTime[0] < 10) {
                             hourText.setVisibility(View.VISIBLE);
                             hourUnitText.setVisibility(View.VISIBLE);
                             hourText.setText("0" + batteryDetailTime[0]);
                         } else {
                             hourText.setVisibility(View.VISIBLE);
                             hourUnitText.setVisibility(View.VISIBLE);
                             hourText.setText("" + batteryDetailTime[0]);
                         }
                     }
                     if (batteryDetailTime[1] < 10) {
                         minuteText.setText("0" + batteryDetailTime[1]);
                     } else {
                         minuteText.setText("" + batteryDetailTime[1]);
                     }
                 }

             }
         }
     };

    /**
     * Called from each onResume. It shows a CPU temperature that takes account of the last cooling
     * run, which is stored under "last_cpu_cooler_time" and "last_cpu_cooler_temp".
     */
    public void initCpuData() {

        SharedPreferences pref = SharedPrefsUtils.getLocalStatShared(this);
        long coolTime = pref.getLong("last_cpu_cooler_time", 0);
        int lastCpuTemp = pref.getInt("last_cpu_cooler_temp", 0);
        int cpuTemp = DeviceUtils.getCpuTemp(this);
        long curCoolTime = System.currentTimeMillis();
        // If more than five minutes (300,000 ms) have passed since the last cooling, the live
        // reading is shown. Within that window the lower of the saved and live values is shown:
        // cooled to 38 two minutes ago with a live reading of 42 gives 38.
        if (curCoolTime - coolTime > 1000 * 60 * 5) {
            lastCpuTemp = cpuTemp;
        } else {
            if (lastCpuTemp >= cpuTemp) {
                lastCpuTemp = cpuTemp;
            }
        }
        // A result of 0 or less, such as no readable sensor or a saved 0 within the window, shows
        // the generic header description instead of a number.
        if (lastCpuTemp > 0) {
            if (((BSApplication) getApplication()).isCelsiusLocal()) {
                cpuTempText.setText(Html.fromHtml(getString(R.string.cpu_current_temp, String.valueOf(lastCpuTemp) + "\u2103")));
            } else {
                cpuTempText.setText(Html.fromHtml(getString(R.string.cpu_current_temp, String.valueOf((int) DeviceUtils.temperatureConvert2Fahrenheit(lastCpuTemp)) + "\u2109")));
            }
        } else {
            cpuTempText.setText(R.string.cpuboost_header_desc);
        }

    }

    /**
     * Bound by name through AQuery in onCreate, so this method must stay public and keep this
     * exact name and signature.
     */
    public void onAbout(View v) {
        FlurryAgent.logEvent("MainPage-About");
        startActivity(new Intent(this, AboutActivity.class));
        drawerLayout.closeDrawers();
    }

    /**
     * Bound by name in onCreate, like onAbout.
     */
    public void onSettings(View v) {
        startActivity(new Intent(this, SettingsActivity.class));
        drawerLayout.closeDrawers();
    }

    /**
     * The usage record: goes the way the usage card goes, through the usage-access check.
     */
    public void onRecord(View v) {
        // Goes through onClick, so the usage-access check and its analytics event apply here too.
        onClick(appUsageCard);
        drawerLayout.closeDrawers();
    }

    public void onDetailsAction(View v) {
        startActivity(new Intent(this, DetailsActivity.class));
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the request code of every QuitGuideActivity launch in onBackPressed.
        // RESULT_FIRST_USER from that screen exits the app the same way a double back press does,
        // including resetting the prompt flag to true.
        if (requestCode == 99 && resultCode == RESULT_FIRST_USER) {
            SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("is_main_alert_dialog", true).commit();
            sendBroadcast(new Intent("com.app.battery.pro.hizar.q.action_finish_quick_charging"));
            FlurryAgent.logEvent("ExitApplication");
            finish();
        }
        // Reached for every request code, including after finish has been called above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        long curMillis = new Date().getTime();
        // An open right-hand drawer takes the press, and nothing else in the method runs.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {

            final SharedPreferences pref = SharedPrefsUtils.getLocalStatShared(this);
            long size = 0;
            if (junkSize != null) {
                size = junkSize.cacheSize;
            }

            // Memory in use as a fraction of the total, for example 4000 total and 1000 available
            // gives 0.75, rounded to 75.
            float per = (float) (SystemUtils.getTotalMemory(this) - SystemUtils.getAvailMemory(this)) / SystemUtils.getTotalMemory(this);
            int memUsed = (int) Math.round(per * 100d);
            int tempCurrent = batteryTemp;

            long markTimeJunk = pref.getLong("stat_junk_clean_quit_dialog", 0);
            long markTimeSave = pref.getLong("stat_clean_quit_dialog_time", 0);
            long markTimeQuit = pref.getLong("stat_memory_boost_quit_result_time", 0);
            long markTimeQuitDialog = pref.getLong("stat_memory_boost_quit_result_dialog_time", 0);
            long markTimeCooling = pref.getLong("battery_cooling_quit_result_time", 0);
            long markTimeCoolingDialog = pref.getLong("battery_cooling_quit_result_dialog_time", 0);
            boolean isTrust = BatteryUtil.checkIgnoreBatteryOptimization(this);
            boolean isOpenUsageQuit = pref.getBoolean("usage_quit_guide", false);
            long usageQuitLastTime = pref.getLong("usage_quit_guide_last_time", 0);
            // 24 hours in milliseconds (86,400,000), the cool-down each prompt needs since its
            // stored timestamps.
            long deta = 24 * 60 * 60 * 1000;
            // Defaults to true. It is set to false as soon as one prompt is shown and back to true
            // on exit, so each session shows at most one prompt before the double-press exit takes
            // over.
            boolean isShowQuit = pref.getBoolean("is_main_alert_dialog", true);
            if (isShowQuit) {
                // Prompts are tried in a fixed priority: overlay permission, battery-optimization
                // exemption, junk clean, usage guide, memory boost, cooling. The first one whose
                // condition holds is shown and the rest are skipped.
                if (!DateUtil.canDrawOverlays(this)) {
                    QuitDialog dialog = new QuitDialog(this);
                    dialog.setCancelable(false);
                    dialog.show();
                    pref.edit().putBoolean("is_main_alert_dialog", false).commit();
                } else if (!isTrust) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("layout_id", R.layout.dialog_ignore_battery_optimization_remind);
                    startActivityForResult(intent, 99);
                    pref.edit().putBoolean("is_main_alert_dialog", false).apply();
                } else if (curMillis - markTimeJunk > deta && curMillis - markTimeSave > deta && size >= 1024 * 1024 * 2f) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("layout_id", R.layout.dialog_quit_clear_prompt);
                    intent.putExtra("long_data", size);
                    startActivityForResult(intent, 99);
                    pref.edit().putBoolean("is_main_alert_dialog", false).apply();
                } else if (!isOpenUsageQuit && Math.abs(curMillis - usageQuitLastTime) > 86400000) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("layout_id", R.layout.dialog_usage_prompt);
                    startActivityForResult(intent, 99);
                    pref.edit().putBoolean("is_main_alert_dialog", false).apply();
                } else if (curMillis - markTimeQuit > deta && curMillis - markTimeQuitDialog > deta && memUsed >= 60) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("layout_id", R.layout.dialog_quit_memory_boost_prompt);
                    intent.putExtra("int_data", 70);
                    startActivityForResult(intent, 99);
                    pref.edit().putBoolean("is_main_alert_dialog", false).apply();
                } else if (curMillis - markTimeCooling > deta && curMillis - markTimeCoolingDialog > deta && tempCurrent >= 40) {
                    Intent intent = new Intent(this, QuitGuideActivity.class);
                    intent.putExtra("layout_id", R.layout.dialog_quit_cooling_prompt);
                    intent.putExtra("int_data", 40);
                    startActivityForResult(intent, 99);
                    pref.edit().putBoolean("is_main_alert_dialog", false).commit();
                } else {
                    // Double-press exit: presses at t and t+1500 ms exit, while t+2500 ms only
                    // moves lastBackPressTime forward and shows the hint again.
                    if ((curMillis - lastBackPressTime) < quitIntervalMs) {
                        // The broadcast action is sent before finishing on every exit path,
                        // together with the same analytics event.
                        sendBroadcast(new Intent("com.app.battery.pro.hizar.q.action_finish_quick_charging"));
                        FlurryAgent.logEvent("ExitApplication");
                        pref.edit().putBoolean("is_main_alert_dialog", true).commit();
                        finish();
                    } else {
                        lastBackPressTime = curMillis;
                        if (!isFinishing()) {
                            Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // Same double-press logic as above, used once the single prompt for this session
                // has already been shown.
                if ((curMillis - lastBackPressTime) < quitIntervalMs) {
                    sendBroadcast(new Intent("com.app.battery.pro.hizar.q.action_finish_quick_charging"));
                    FlurryAgent.logEvent("ExitApplication");
                    pref.edit().putBoolean("is_main_alert_dialog", true).commit();
                    finish();
                } else {
                    lastBackPressTime = curMillis;
                    if (!isFinishing()) {
                        Toast.makeText(this, getResources().getString(R.string.quithint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // View ids that match no case leave the intent null, and nothing is started.
        switch (v.getId()) {
            case R.id.tv_optimize:
                intent = new Intent(this, BatterySaverActivity.class);
                break;
            case R.id.ll_junk_clean:
                intent = new Intent(this, JunkCleanActivity.class);
                break;
            case R.id.ll_memory_boost:
                intent = new Intent(this, MemoryCleanActivity.class);
                break;
            case R.id.ll_battery_cool:
                intent = new Intent(this, PhoneCoolerActivity.class);
                break;
            case R.id.ll_screen_save:
                intent = new Intent(this, ScreenSaveActivity.class);
                break;
            case R.id.ll_save_mode:
                intent = new Intent(this, SaverModeActivity.class);
                break;
            case R.id.ll_cpu_cool:
                intent = new Intent(this, CPUCoolerActivity.class);
                break;
            case R.id.cv_app_usage:
                // Usage access decides the target: the overview screen when it is granted,
                // otherwise the permission screen. This case starts its own activity and logs an
                // event, then returns before the shared start below.
                boolean isAppUsageOpen = PermissionHelper.isAppUsageOpen(this);
                if (isAppUsageOpen) {
                    intent = new Intent(this, UsageOverviewActivity.class);
                } else {
                    intent = new Intent(this, UsagePermissionActivity.class);
                }
                startActivity(intent);
                FlurryAgent.logEvent("clickAppUsageFunction");
                return;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view setup so the JunkFoundEvent answer to the scan posted in
        // onResume can be delivered. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main_2);
        handler = new Handler(this);
        app = (BSApplication) getApplication();
        activityHelper = new AQuery(this);


        junkProgress = findViewById(R.id.junk_progress);
        memoryProgress = findViewById(R.id.progress_memory);
        appUsageCard = findViewById(R.id.cv_app_usage);
        junkDesText = findViewById(R.id.tv_junk_des);
        junkCapacityText = findViewById(R.id.tv_junk_capacity);
        cpuTempText = findViewById(R.id.tv_cpu_temperature);
        batteryTempText = findViewById(R.id.tv_battery_current_temp);
        memoryUsageText = findViewById(R.id.tv_memory_usage);
        optimizeText = findViewById(R.id.tv_optimize);
        batteryCoolLayout = findViewById(R.id.ll_battery_cool);
        screenSaveLayout = findViewById(R.id.ll_screen_save);
        junkCleanLayout = findViewById(R.id.ll_junk_clean);
        memoryBoostLayout = findViewById(R.id.ll_memory_boost);
        cpuCoolLayout = findViewById(R.id.ll_cpu_cool);
        saveModeLayout = findViewById(R.id.ll_save_mode);
        electricPower = findViewById(R.id.electrcPower);
        chargeText = findViewById(R.id.text_ischarge);
        completeText = findViewById(R.id.text_complete);
        hourText = findViewById(R.id.text_hour_activity_main);
        hourUnitText = findViewById(R.id.text_hour_unit_activity_main);
        minuteText = findViewById(R.id.text_minute_activity_main);
        timeLayout = findViewById(R.id.linear_time);
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.rl_more).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // AQuery binds these drawer rows to the public methods by their string names, so renaming
        // a method breaks its row without a compile error.
        activityHelper.id(R.id.settings_linear).clicked(this, "onSettings");
        activityHelper.id(R.id.about_linear).clicked(this, "onAbout");
        activityHelper.id(R.id.record_linear).clicked(this, "onRecord");
        activityHelper.id(R.id.detail_linear).clicked(this, "onDetailsAction");

        optimizeText.setOnClickListener(this);
        batteryCoolLayout.setOnClickListener(this);
        screenSaveLayout.setOnClickListener(this);
        junkCleanLayout.setOnClickListener(this);
        memoryBoostLayout.setOnClickListener(this);
        cpuCoolLayout.setOnClickListener(this);
        saveModeLayout.setOnClickListener(this);
        appUsageCard.setOnClickListener(this);
        // The usage card appears only on Lollipop (API 21) and later. On older versions it is
        // hidden, so onRecord is its only way in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUsageCard.setVisibility(View.VISIBLE);
        } else {
            appUsageCard.setVisibility(View.GONE);
        }

        StatusBarUtils.setColorForDrawerLayout(MainActivity.this, findViewById(R.id.drawer_layout), getResources().getColor(R.color.main_color_start), 0);

        localService = LocalService.getInstance();
        ChannelTracker.onMainActivity(this, R.layout.dialog_forced_update_layout);

    }

    @Override
    protected void onDestroy() {
        // The check keeps unregister from running when registration never took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        drawerLayout = null;
        activityHelper.clear();
        super.onDestroy();
    }

    /**
     * The EventBus naming convention delivers JunkFoundEvent on the main thread, so views can be
     * updated here directly. The size is kept for onBackPressed and saved under
     * "stat_junk_clean_size".
     */
    public void onEventMainThread(JunkFoundEvent event) {
        junkSize = event.junkSize;

        junkDesText.setText(Html.fromHtml(getString(R.string.junk_found_main, DateUtil.formatSize(junkSize.cacheSize))));
        junkCapacityText.setText(DateUtil.getUnitString(junkSize.cacheSize));

        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        statFs.getTotalBytes();
        // Total external-storage bytes are the block count times the block size.
        long total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        // Percentage of storage taken by junk, in integer arithmetic: 2 GB of junk on 32 GB gives
        // 6.
        junkProgress.setProgress((int) (junkSize.cacheSize * 100 / total));
        try {
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_junk_clean_size", event.junkSize.cacheSize).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Wrapped in a catch because unregistering a receiver that is not registered throws,
            // and the exception is only printed.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_BATTERY_CHANGED);
        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once and the screen fills in on every resume.
            registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {

        }
        // The rate dialog is skipped when the locale language is "in". Otherwise it needs user
        // consent, fewer than 3 showings for this version and at least 3 cleans. Showing it resets
        // the clean count to 0 and adds one to the showings.
        if (!getResources().getConfiguration().locale.getLanguage().equals("in")) {
            if (CleanCounter.getIsAgreeShowDialog(this) && CleanCounter.getShowTimesByVersion(this) < 3 && CleanCounter.getCleanTimes(this) >= 3) {
                RateDialog rateDialog = RateDialog.build();
                CleanCounter.setCleanTimes(this, 0);
                CleanCounter.addShowTimesByVersion(this);
                rateDialog.showRateDialog(this);
            }
        }
        float per = (float) (SystemUtils.getTotalMemory(this) - SystemUtils.getAvailMemory(this)) / SystemUtils.getTotalMemory(this);
        int memUsed = (int) Math.round(per * 100d);
        // Values outside 1 to 100 are replaced with 68.
        if (memUsed > 100 || memUsed <= 0) {
            memUsed = 68;
        }
        final SharedPreferences pref = SharedPrefsUtils.getLocalStatShared(this);
        long markTime = pref.getLong("stat_last_memory_boost_time", 0);
        long cur = System.currentTimeMillis();
        // Within five minutes of a memory boost, the figure shown is cut by a fifth using integer
        // division: 75 becomes 75 − 15 = 60.
        if (Math.abs(cur - markTime) <= 1000 * 60 * 5) {
            memUsed = memUsed - (memUsed / 5);
        }
        memoryUsageText.setText(Html.fromHtml(getString(R.string.memory_boost_main_desc, String.valueOf(memUsed))));
        memoryProgress.setProgress(memUsed);
        initCpuData();
        // The scan is requested only when both storage permissions are held. Without them no
        // JunkFoundEvent arrives, and the junk views and junkSize keep their previous state.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ScanRequestEvent event = new ScanRequestEvent();
            EventBus.getDefault().post(event);
        }
        FlurryAgent.logEvent("MainPage");
    }

}
