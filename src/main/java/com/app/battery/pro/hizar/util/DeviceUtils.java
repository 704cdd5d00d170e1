/*
 * Static helpers that read and change device state through Android settings and system services:
 * brightness, screen timeout, ringer and vibration, Wi-Fi, Bluetooth, mobile data, sync, GPS and
 * airplane mode, plus battery and CPU figures. Many getters swallow exceptions and return a
 * neutral value such as false or 0. CPU temperature is found by probing sysfs files, and the first
 * path that gives a usable reading is saved as cpu_temp_path in the local stat preferences, where
 * later calls read it first. applySaverMode chains the setters to push one SaverModeBean to the
 * device.
 */
package com.app.battery.pro.hizar.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import pub.devrel.easypermissions.EasyPermissions;

public final class DeviceUtils {

    public static int GetLightness(Context context) {
        // The read passes -1 as its default, so a missing setting returns -1. The initial 0
        // survives only if the read throws.
        int lightness = 0;
        try {
            lightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        } catch (Exception e) {
        }
        return lightness;
    }

    /**
     * Walks the subdirectories of basePath whose names start with zonePrefix, in sorted order, and
     * reads each one's type file. It skips types on the exclusion list and returns the first
     * positive reading from tempFile, scaled down to at most 100, after saving that path as
     * cpu_temp_path. It returns 0 when no zone qualifies or when anything throws.
     */
    private static int scanThermalZones(String basePath, String zonePrefix,
                                        String typeFile, String tempFile, Context context) {
        int tmp = 0;
        try {
            File dir = new File(basePath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // Names sort as strings, so thermal_zone10 is probed before thermal_zone2.
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isDirectory() && file.getName().startsWith(zonePrefix)) {
                        File type = new File(file.getAbsolutePath() + File.separator + typeFile);
                        if (type.exists()) {
                            String resultType = ReadInfo(type.getAbsolutePath());
                            // ReadInfo appends a newline to every line, so a one-line file holding
                            // battery reads as battery\n. The equalsIgnoreCase entries need that
                            // exact text, while the contains and startsWith entries also match
                            // longer names. A zone whose type matches any entry is skipped.
                            if (!resultType.equalsIgnoreCase("battery\n") &&
                                    !resultType.equalsIgnoreCase("bms\n") &&
                                    !resultType.equalsIgnoreCase("ti-charger\n") &&
                                    !resultType.equalsIgnoreCase("ti-bms\n") &&
                                    !resultType.equalsIgnoreCase("mtktswmt\n") &&
                                    !resultType.equalsIgnoreCase("mtktspmic\n") &&
                                    !resultType.equalsIgnoreCase("mtktsabb\n") &&
                                    !resultType.equalsIgnoreCase("mtktsbattery\n") &&
                                    !resultType.equalsIgnoreCase("mtktsbuck\n") &&
                                    !resultType.equalsIgnoreCase("mtktsAP\n") &&
                                    !resultType.equalsIgnoreCase("GPU-therm\n") &&
                                    !resultType.equalsIgnoreCase("MEM-therm\n") &&
                                    !resultType.equalsIgnoreCase("PLL-therm\n") &&
                                    !resultType.equalsIgnoreCase("Tboard-therm\n") &&
                                    !resultType.equalsIgnoreCase("Tboard_tegra\n") &&
                                    !resultType.equalsIgnoreCase("Tdiode_tegra\n") &&
                                    !resultType.contains("mpp2_div1") &&
                                    !resultType.equalsIgnoreCase("therm_est\n") &&
                                    !resultType.equalsIgnoreCase("emmc_therm\n") &&
                                    !resultType.startsWith("pm8") &&
                                    !resultType.equalsIgnoreCase("pa_therm\n") &&
                                    !resultType.equalsIgnoreCase("chg_therm\n") &&
                                    !resultType.equalsIgnoreCase("wchg_therm\n") &&
                                    !resultType.contains("battery") &&
                                    !resultType.contains("max77854-fuelgauge")) {
                                File temp = new File(file.getAbsolutePath() + File.separator + tempFile);
                                if (temp.exists()) {
                                    String strTmp = ReadInfo(temp.getAbsolutePath());
                                    // Requires an all-digit positive value. Negative or decimal
                                    // text fails isNumeric, and the zone is skipped.
                                    if (isNumeric(strTmp.trim()) && Integer.parseInt(strTmp.trim()) > 0) {
                                        tmp = Integer.parseInt(strTmp.trim());
                                        // Divides by ten until the value is at most 100, so 45000
                                        // becomes 4500, then 450, then 45. Unlike
                                        // probeTempFromList, low values are not doubled here.
                                        while (tmp > 100) {
                                            tmp = tmp / 10;
                                        }
                                        // Saved so that getCpuTemp reads this file directly on its
                                        // next call.
                                        SharedPrefsUtils.getLocalStatShared(context).edit().putString("cpu_temp_path", temp.getAbsolutePath()).apply();
                                        return tmp;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return tmp;
    }

    /**
     * Tries the fixed paths in list order and returns the first positive all-digit reading,
     * normalised into 21..100 by the two loops, after saving its path as cpu_temp_path. Returns 0
     * if no path qualifies.
     */
    private static int probeTempFromList(ArrayList<String> paths, Context context) {
        for (String path : paths) {
            String strTmp = ReadInfo(path);
            if (isNumeric(strTmp.trim()) && Integer.parseInt(strTmp.trim()) > 0) {
                int tmp = Integer.parseInt(strTmp.trim());
                while (tmp > 100) {
                    tmp = tmp / 10;
                }
                // Doubles readings of 20 or less, so 12 becomes 24. The loop ends because tmp is
                // known to be positive here, and the largest result is 20*2 = 40.
                while (tmp <= 20) {
                    tmp = tmp * 2;
                }
                SharedPrefsUtils.getLocalStatShared(context).edit().putString("cpu_temp_path", path).apply();
                return tmp;
            }
        }
        return 0;
    }

    /**
     * Returns the whole file with each line followed by a newline, so callers trim it. A missing
     * file gives an empty string, and an IOException returns the lines read before it.
     */
    public static String ReadInfo(String path) {
        StringBuffer result = new StringBuffer();
        if (new File(path).exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(path)));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line + "\n");
                }
                reader.close();
            } catch (IOException e) {
            }
        }
        return result.toString();
    }

    public static void SetLightness(Context context, int lightness) {
        try {
            // Writes the raw system brightness value. applySaverMode passes a percentage already
            // scaled to 0..255.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, lightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getAirplaneMode(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean getAutoSync() {
        try {
            return ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses the stored battery_capacity preference when it is present, non-zero and parses as a
     * double. Otherwise it asks the platform's hidden PowerProfile class, through reflection, for
     * battery.capacity. A failed parse also deletes the bad entry. Any reflection failure gives 0,
     * and a value queried from PowerProfile is not stored.
     */
    public static double getBatteryCapacity(Context context) {
        Object powerProfile = null;
        double batteryCapacity;
        // A stored value of exactly the string 0 counts as absent, so PowerProfile is queried
        // instead.
        if (SharedPrefsUtils.getLocalStatShared(context).contains("battery_capacity") &&
                !"0".equals(SharedPrefsUtils.getLocalStatShared(context).getString("battery_capacity", "0"))) {
            String value = SharedPrefsUtils.getLocalStatShared(context).getString("battery_capacity", "0");
            try {
                batteryCapacity = Double.parseDouble(value);
            } catch (Exception e) {
                SharedPrefsUtils.getLocalStatShared(context).edit().remove("battery_capacity").commit();

                try {
                    // If construction fails, powerProfile stays null. The invoke below then throws
                    // and ends in the 0 branch.
                    powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // invoke returns getAveragePower's primitive double boxed, and the cast
                    // unboxes it.
                    batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", new Class[]{String.class})
                            .invoke(powerProfile, new Object[]{"battery.capacity"});
                } catch (Exception e3) {
                    batteryCapacity = 0;
                    e3.printStackTrace();
                }
            }
        } else {
            try {
                powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", new Class[]{String.class})
                        .invoke(powerProfile, new Object[]{"battery.capacity"});
            } catch (Exception e3) {
                batteryCapacity = 0;
                e3.printStackTrace();
            }
        }
        return batteryCapacity;
    }

    public static boolean getBluetoothStatus() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                return adapter.isEnabled();
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static long getChargingTimeForOnePercent(boolean reduce) {
        // Milliseconds per percent from a fixed full-charge time: 14,400,000 / 100 = 144,000. With
        // reduce, 14,400,000 * 5 / 8 = 9,000,000, giving 90,000 per percent.
        long tc = 14400000L;//default 4 hours;
        if (reduce) {
            tc = tc * 5 / 8;
        }
        return tc / 100L;
    }

    public static int getCpuTemp(Context context) {
        // Known sensor files of various devices
        ArrayList<String> tempLogFiles = new ArrayList<>();
        tempLogFiles.add("/sys/class/i2c-adapter/i2c-4/4-004c/temperature");
        tempLogFiles.add("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp");
        tempLogFiles.add("/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp");
        tempLogFiles.add("/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature");
        tempLogFiles.add("/sys/devices/platform/omap/omap_temp_sensor.0/temperature");
        tempLogFiles.add("/sys/devices/platform/tegra_tmon/temp1_input");
        tempLogFiles.add("/sys/devices/platform/s5p-tmu/temperature");
        tempLogFiles.add("/sys/kernel/debug/tegra_thermal/temp_tj");
        tempLogFiles.add("/sys/class/hwmon/hwmon1/device/soc_temp_input");
        tempLogFiles.add("/sys/class/hwmon/hwmon2/device/soc_temp_input");
        tempLogFiles.add("/sys/devices/platform/s5p-tmu/curr_temp");

        // Sources are tried in order until one gives a positive value: the saved cpu_temp_path,
        // thermal zones, hwmon entries, the saved path again, and then the fixed list.
        int celsius = 0;
        String tempPath = SharedPrefsUtils.getLocalStatShared(context).getString("cpu_temp_path", "");
        if (!TextUtils.isEmpty(tempPath)) {
            try {
                String strTmp = ReadInfo(tempPath);
                if (isNumeric(strTmp.trim())) {
                    celsius = Integer.parseInt(strTmp.trim());
                    while (celsius > 100) {
                        celsius = celsius / 10;
                    }
                    // The positive check stops a reading of 0 from looping forever. Such a reading
                    // falls through to the zone scans.
                    while (celsius > 0 && celsius <= 20) {
                        celsius = celsius * 2;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (celsius <= 0) {
            celsius = scanThermalZones("/sys/class/thermal/", "thermal_zone",
                    "type", "temp", context);
        }

        if (celsius <= 0) {
            celsius = scanThermalZones("/sys/class/hwmon/", "hwmon",
                    "name", "temp1_input", context);
        }

        // A scan that succeeds leaves celsius positive and skips this block. With a saved path,
        // the fixed list is probed only when that path reads as digits and still gives 0. Without
        // a saved path, the list is probed directly.
        if (celsius <= 0) {
            try {
                String savedPath = SharedPrefsUtils.getLocalStatShared(context).getString("cpu_temp_path", "");
                if (!TextUtils.isEmpty(savedPath)) {
                    String strTmp = ReadInfo(savedPath);
                    if (isNumeric(strTmp.trim())) {
                        celsius = Integer.parseInt(strTmp.trim());
                        while (celsius > 100) {
                            celsius = celsius / 10;
                        }
                        while (celsius > 0 && celsius <= 20) {
                            celsius = celsius * 2;
                        }
                        if (celsius <= 0) {
                            celsius = probeTempFromList(tempLogFiles, context);
                        }
                    }
                } else {
                    celsius = probeTempFromList(tempLogFiles, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Readings below 0 or at 125 and above are reported as 0, so 0 means no usable
        // temperature.
        return celsius < 0 || celsius >= 125 ? 0 : celsius;
    }

    /**
     * Reads the first line of cpu0's scaling_cur_freq, which the kernel reports in kHz. If the
     * file cannot be opened, the string stays 0 and 0.0 is returned.
     */
    public static double getCurrentCPUFreq() {
        String currentFreq = "0";
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            currentFreq = br.readLine().trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Double.parseDouble(currentFreq);
    }

    public static long getDisChargingTimeForOnePercent(BSApplication application) {
        // A capacity of 0 from a failed lookup falls into the smallest bracket.
        double capacity = getBatteryCapacity(application);
        long td = 216000000;//default 60 hours;
        // Under 3000 the time is 216,000,000 * 13 / 30 = 93,600,000, so 936,000 per percent. Under
        // 4500 it is 129,600,000, so 1,296,000 per percent. Otherwise 2,160,000 per percent.
        if (capacity < 3000) {
            td = td * 13 / 30;
        } else if (capacity < 4500) {
            td = td * 3 / 5;
        }

        return td / 100L;
    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it starts an
     * EasyPermissions request with code 10086 and returns false, and the outcome reaches the
     * activity later through its permission-result callback.
     */
    public static boolean getExternalStoragePermissions(final Activity context) {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(context, perms)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(context, context.getString(R.string.file_access_permission1), 10086, perms);
        }
        return false;
    }

    public static boolean getGpsState(Context context) {
        try {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            try {
                ContentResolver resolver = context.getContentResolver();
                return Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);
            } catch (Exception ee) {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Computes tmus * 3.6 / 3.9 / 1000, so 3900 gives 14040 / 3.9 / 1000 = 3.6. Zero or negative
     * input gives 0.
     */
    public static double getmAHUnit(double tmus) {
        double f = 3.9d;
        double t = 0;
        if (tmus > 0) {
            double tm = tmus;
            tm = (tm * 3.6) / f;
            tm = tm / 1000;
            t = tm;
        }
        return t;
    }

    public static boolean getMobileDataState(Context context, Object[] args) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No SIM, or an unknown SIM state, counts as data off without any further lookup.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
                telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?>[] argTypes = null;
            if (args != null) {
                argTypes = new Class[]{args.getClass()};
            }
            // The hidden method is looked up by reflection. Null args looks up and invokes the
            // no-argument form.
            Method method = connectivityManager.getClass().getMethod("getMobileDataEnabled", argTypes);
            return (Boolean) method.invoke(connectivityManager, args);
        } catch (Exception e) {
            e.printStackTrace();
            // If reflection fails, the answer is whether a data connection is currently up.
            return telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
        }
    }

    public static boolean getRingStatus(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only normal ringer mode counts, so both silent and vibrate give false.
            if (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean getRotationStatus(Context context) {
        int rotation = 0;
        try {
            rotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        } catch (Exception e) {
        }
        return rotation == 1;
    }

    public static int getScreenOffTimeout(Context context) {
        int screenOffTimeout = 30;
        try {
            // The value is in milliseconds as the system stores it. A missing setting gives -1,
            // and 30 remains only if the read throws.
            screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
        } catch (Exception e) {
        }
        return screenOffTimeout;
    }

    public static boolean getSyncStatus(Context context) {
        try {
            // True only when both the background data setting and master auto-sync are on.
            if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getBackgroundDataSetting() &&
                    ContentResolver.getMasterSyncAutomatically()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static long getUsableTime(Activity activity, int level, int scale, double voltage) {
        BSApplication application = (BSApplication) activity.getApplication();

        double BatteryPower = application.getLastPower();
        double hour = 0;

        // With a positive last power reading, hours = scale * voltage / power. For example, 100 *
        // 4.0 / 100 = 4 h, giving 14,400,000 ms. In that branch level is not used.
        if (BatteryPower > 0.0D) {
            hour = (scale * voltage) / BatteryPower;//hour
        }

        // A zero power reading, or a zero scale or voltage, falls back to the per-percent
        // discharge time multiplied by level.
        if (hour == 0) {
            return getDisChargingTimeForOnePercent(application) * level;
        }

        return (long) (hour * 60 * 60 * 1000);
    }

    public static boolean getVibrate(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Before Jelly Bean the ringer's vibrate setting decides. From Jelly Bean on the
            // ringer mode decides, and in normal mode the vibrate-when-ringing setting decides.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
            } else {
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        return false;
                    case AudioManager.RINGER_MODE_NORMAL:
                        return Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) == 1;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        return true;
                    default:
                        return false;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static int getWIFIState(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns a WifiManager WIFI_STATE code and, unlike getWifiData, lets exceptions
        // propagate.
        return wifi.getWifiState();
    }

    public static int getWifiData(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getWifiState();
        } catch (Exception e) {
        }
        return WifiManager.WIFI_STATE_UNKNOWN;
    }

    public static boolean isAutoBrightness(Context context) {
        ContentResolver cr = context.getContentResolver();
        try {
            if (Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static final boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // True only for a non-empty run of ASCII digits. A sign, decimal point, space or
            // newline fails it, which is why callers trim ReadInfo output first.
            return str.matches("^[0-9]*$");
        }
        return false;
    }

    public static void setAutoSync(boolean enabled) {
        try {
            ContentResolver.setMasterSyncAutomatically(enabled);
            return;
        } catch (Exception e) {
        }
        return;
    }

    public static void setBluetooth(boolean enable) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (adapter != null) {
                if (!enable) {
                    adapter.disable();
                } else {
                    adapter.enable();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns off haptic feedback.
     */
    public static void setHapticFeedback(Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean setMobileData(Context context, boolean enable) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a usable SIM, shows a toast and returns false without trying to switch data.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
                telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            try {
                Toast.makeText(context, R.string.sim_card_not_found, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true only when the hidden setter succeeds. If it fails, the system data
            // usage screen is opened and false is returned, with a toast if that screen cannot be
            // started either.
            Method method = connectivityManager.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
            method.invoke(connectivityManager, enable);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(context, R.string.mobile_data_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    public static void setRingStatus(Context context, boolean normal, boolean vibrate) {
        try {
            AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With normal, the ringer goes to normal mode and vibrate-when-ringing follows
            // vibrate. Without it, the ringer goes to vibrate mode when vibrate is true and to
            // silent when it is false. Any exception is ignored.
            if (vibrate) {
                if (normal) {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.VIBRATE_WHEN_RINGING, 1);
                } else {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                }
            } else {
                if (normal) {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.VIBRATE_WHEN_RINGING, 0);
                } else {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void setScreenOffTimeout(Context context, int timeout) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setVibrate(Context context, boolean enable, boolean modifyRingMode) {
        try {
            AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With modifyRingMode, enable picks vibrate mode and disable picks silent. Without it
            // the ringer is set to normal, and only vibrate-when-ringing follows enable. Throwable
            // is caught, so errors are swallowed too.
            if (modifyRingMode) {
                if (enable) {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } else {
                if (enable) {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
                } else {
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void setWifiData(Context context, boolean enable) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Unlike most setters here, this lets exceptions from the Wi-Fi service propagate.
        wifi.setWifiEnabled(enable);
    }

    public static void startAutoBrightness(Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
        }
    }

    public static void stopAutoBrightness(Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
        }
    }

    public static float temperatureConvert2Fahrenheit(float temperature) {
        // For example, 40 degrees Celsius gives 40 * 1.8 + 32 = 104.
        return temperature * 1.8F + 32.0F;
    }

    /**
     * Pushes a saver mode's settings to the device. Each flag goes to the setter it is passed to
     * below: wifiOff to vibrate, bluetoothOff to Wi-Fi, syncOff to mobile data, dataOff to
     * Bluetooth, vibrationOff to auto sync, and backgroundRestricted to the ringer.
     */
    public static void applySaverMode(Context context, SaverModeBean mode) {
        // Level 0 selects automatic brightness. Any other level is a percentage scaled to 0..255
        // with integer division, so 50 gives 50 * 255 / 100 = 127.
        if(mode.level == 0){
            startAutoBrightness(context);
        } else {
            stopAutoBrightness(context);
            SetLightness(context, mode.level * 255 / 100);
        }

        // timeout is taken as seconds and the setting is in milliseconds, so 30 becomes 30000.
        setScreenOffTimeout(context, mode.timeout * 1000);
        // Ring status is read before any ringer change in this method. The ringer mode itself is
        // therefore switched only when it is not currently normal.
        setVibrate(context,mode.wifiOff,!getRingStatus(context));
        setWifiData(context, mode.bluetoothOff);
        // Mobile data is switched only on API 19 (KitKat) and below, matching the preview row
        // in SwitchModeReminderActivity.onCreate.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            setMobileData(context, mode.syncOff);
        }
        setBluetooth(mode.dataOff);
        setAutoSync(mode.vibrationOff);
        // Applied for every mode, whatever the bean holds.
        setHapticFeedback(context);
        // Runs last, so getVibrate sees the vibration state that the earlier setVibrate call left
        // behind.
        setRingStatus(context,mode.backgroundRestricted, getVibrate(context));
    }
}
