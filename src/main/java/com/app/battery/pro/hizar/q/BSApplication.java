/*
 * Application class that sets the app up at process start. It stores itself in a static instance
 * for global access and registers the AppHolder listener. It records the first launch time once,
 * then starts font icons, Flurry, Mobile Ads and the AdManager. It then starts LocalService,
 * delayed and as a foreground service on Android O and later. It also keeps in-memory state shared
 * across screens (junk results, saved package-name lists keyed by time, a screen-saver activity)
 * and reads a few settings through SharedPrefsUtils.
 */
package com.app.battery.pro.hizar.q;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.c.channel.AppHolder;

import androidx.collection.LongSparseArray;
import androidx.multidex.MultiDexApplication;

import com.app.battery.pro.hizar.badge.InterstitialAdManager;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.shamanland.fonticon.FontIconTypefaceHolder;
import com.app.battery.pro.hizar.core.util.monitor.AdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class BSApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    static BSApplication instance;

    public static boolean appInForeground = false;

    Activity screenSaverActivity = null;

    private ArrayList<JunkSection> junks = null;

    /**
     * Keyed by seconds, so two lists saved in the same second share a key and the later one
     * replaces the earlier.
     */
    private LongSparseArray<List<String>> savedPkgNames = new LongSparseArray<>();

    public static BSApplication getInstance() {
        return instance;
    }

    /**
     * Opens the system app-details screen for packageName. Returns false when the context is null,
     * its activity is finishing, or starting the activity throws; otherwise returns true.
     */
    public static boolean showInstalledAppDetails(Context context, String packageName, int flags)
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int sdkVersion = Build.VERSION.SDK_INT;
        // From Gingerbread on, the standard settings action with a package URI is used. Older
        // releases target the settings component directly, with Froyo reading the "pkg" extra and
        // earlier versions the longer key.
        if(sdkVersion >= Build.VERSION_CODES.GINGERBREAD)
        {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        } else
        {
            String extraKey = sdkVersion != Build.VERSION_CODES.FROYO ? "com.android.settings.ApplicationPkgName" : "pkg";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(extraKey, packageName);
        }
        // The cast requires a non-null context to be an Activity.
        if(context == null || ((Activity) context).isFinishing())
        {
            return false;
        }

        try
        {
            context.startActivity(intent);

        } catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    public void addSavePkgNameList(List<String> pkgNameList) {
        // At 5250 ms the key is 5250 / 1000 = 5.
        this.savedPkgNames.put(System.currentTimeMillis() / 1000, pkgNameList);
    }

    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }

    public ArrayList<JunkSection> getJunks() {
        return junks;
    }

    public double getLastPower() {
        // Stored as a string with default "0", so it parses to 0.0 when nothing was saved.
        return Double.parseDouble(SharedPrefsUtils.getLocalStatShared(this).getString("last_power", "0"));
    }

    public boolean is12HourClockLocal() {
        // Defaults to false when time_format was never saved.
        return SharedPrefsUtils.getLocalSettingShared(this).getBoolean("time_format", false);
    }

    public boolean isCelsiusLocal() {
        // A missing setting defaults to "0", which counts as Celsius. Any other stored value means
        // not Celsius.
        return SharedPrefsUtils.getLocalSettingShared(this).getString("temperature_type", "0").equals("0");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the callbacks and services started below can use getInstance.
        instance = this;
        AppHolder.init(this, new AppHolder.Listener(){


            @Override
            public void onChannelChanged() {

            }

            @Override
            public void onServerParamRequested(boolean initial) {
                // Loads an interstitial ad, then records with a synchronous commit that the server
                // configuration event occurred.
                InterstitialAdManager.initInstance(BSApplication.instance).loadAd();
                SharedPrefsUtils.getLocalStatShared(instance).edit().putBoolean("stat_server_config_event",true).commit();
            }
        });
        // Written only when absent, so first_launch_time keeps the time of the first launch.
        if (!SharedPrefsUtils.getLocalStatShared(this).contains("first_launch_time")) {
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("first_launch_time", System.currentTimeMillis()).commit();
        }


        FontIconTypefaceHolder.init(getAssets(), "h2b_icon.ttf");

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this,"YOUR_FLURRY_API_KEY");
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");

        AdManager.getInstance().init(this);
        // On O and later the service is started with startForegroundService after 5000 ms. The
        // Handler created here runs the task on the main thread's looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // start the service as a foreground service after a short delay
            new Handler().postDelayed(new ForegroundServiceStarter(this),5000);
        } else {
            try {
                // Older releases start it as a plain service. Any failure is logged and ignored.
                startService(new Intent(this,LocalService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setJunks(ArrayList<JunkSection> list) {
        this.junks = list;
    }

    public void setScreenSaverActivity(Activity activity) {
        this.screenSaverActivity = activity;
    }

    /**
     * Static nested class, so it holds only the application passed in.
     */
    static final class ForegroundServiceStarter implements Runnable {
        final BSApplication application;

        ForegroundServiceStarter(BSApplication application) {
            super();
            this.application = application;
        }

        @Override
        public final void run() {
            // Uses the static instance as the context, which is the same object as application
            // once onCreate has run.
            this.application.startForegroundService(new Intent(BSApplication.instance,LocalService
                .class));
        }
    }
}
