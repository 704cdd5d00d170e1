package com.app.battery.pro.hizar.util;

import android.content.Context;

import com.app.battery.pro.hizar.q.BSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Switches and ad ids that a config server would hand out. There is no such server here, so each
 * comes from what the app itself keeps: the user's settings and the device's grants.
 */
public final class ServerConfig {

    /**
     * One shared instance is handed to every caller.
     */
    private static final AutoBatterySaverSetting autoBatterySaverSetting = new AutoBatterySaverSetting();

    /**
     * The ad unit id of a placement's slot ("SAVE_RESULT" + "banner_first", ...).
     */
    public static String getAdId(String placement, String key) {
        // For example, ("SAVE_RESULT", "banner_first") gives "SAVE_RESULT/banner_first".
        return placement + "/" + key;
    }

    public static List<String> getAdmobInterstitialIds() {
        // A new list on each call, so a caller can change its list without affecting another's.
        return new ArrayList<>(Arrays.asList("INTERSTITIAL/admob_first", "INTERSTITIAL/admob_second"));
    }

    public static List<String> getFbInterstitialIds() {
        return new ArrayList<>(Arrays.asList("INTERSTITIAL/fb_first", "INTERSTITIAL/fb_second"));
    }

    public static AutoBatterySaverSetting getAutoBatterySaverSetting() {
        return autoBatterySaverSetting;
    }

    /**
     * The charging screen: on while the user's "boost_charging" setting is.
     */
    public static boolean isOpenSl() {
        return DateUtil.isOpenBoostChargingLocal(BSApplication.getInstance());
    }

    public static boolean isShowCleanNotification() {
        return isNotificationOn();
    }

    public static boolean isShowSaverNotification() {
        return isNotificationOn();
    }

    /**
     * A page can be opened from the background only with the overlay grant.
     */
    public static boolean isShowPage() {
        return DateUtil.canDrawOverlays(BSApplication.getInstance());
    }

    private static boolean isNotificationOn() {
        // An unset "notification" reads as on. The clean and saver notifications follow this one
        // switch.
        return SharedPrefsUtils.getLocalSettingShared(BSApplication.getInstance()).getBoolean("notification", true);
    }

    public static final class AutoBatterySaverSetting {
        public boolean isLoadInterstitialAd(Context context) {
            // Always true, whatever the context.
            return true;
        }
    }
}
