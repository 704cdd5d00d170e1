/*
 * Runs an automatic battery-saving screen that collects background apps, stops them one by one,
 * animates their icons into a spinning ring and then shows a result panel. In onCreate a worker
 * thread builds the list of apps to stop and posts message 2 to the main-thread handler.
 * handleMessage then chains 2 to 1, which queues killNextProcess and a second thread that posts
 * icon messages 10 and finally 11. Message 11 sets animationDone, which lets the rotation animator
 * end, shrink the ring and call showResult; only after that does onBackPressed allow leaving. Ads
 * load separately through a priority waterfall that moves to the next slot whenever one fails or
 * has no unit id.
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.badge.InterstitialAdManager;
import com.app.battery.pro.hizar.bean.CountBean;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.SectionGroup;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.core.dialog.CleanCounter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.ServerConfig;
import com.app.battery.pro.hizar.util.AdRequestUtils;
import com.app.battery.pro.hizar.util.AdViewPopulator;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.PriorityUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemPackageWhitelist;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler.Callback routes the messages this activity sends itself (1, 2, 10, 11, 13) to
 * handleMessage on the main thread.
 */
public class AutoSavingActivity extends FlurryActivity implements Handler.Callback {
    private RelativeLayout rootLayout;
    private ImageView rotationImage;
    private RelativeLayout adLayout;
    private LinearLayout admobLayout;
    private AdView bannerAdView;
    RelativeLayout rotationBgLayout;
    LinearLayout resultLayout;
    TextView resultDesc;
    /**
     * Filled by the worker thread in onCreate and read later in handleMessage. Level-0 groups hold
     * the running-app node, and level-1 groups hold phone-setting nodes.
     */
    List<SectionGroup> adGroups = null;
    /**
     * Created during field initialisation, which happens on the thread that builds the activity,
     * so every handleMessage call runs on that thread and may touch views.
     */
    Handler handler = new Handler(this);
    LocalService localService = null;
    /**
     * Set when an ad opens a full-screen overlay. onResume then closes the screen instead of
     * returning to it, and onBackPressed skips the interstitial.
     */
    private boolean shouldFinish = false;
    View successView = null;
    /**
     * Written by message 11 and polled by the rotation animator at each repeat, so the spinner can
     * stop only on a cycle boundary.
     */
    boolean animationDone;
    /**
     * Becomes true only in showResult. Until then onBackPressed shows a toast and keeps the screen
     * open.
     */
    boolean saveDone = false;
    private int targetX = 300; // 设置 targetView 的 X 坐标（可根据实际情况调整）
    private int targetY = 400; // 设置 targetView 的 Y 坐标（可根据实际情况调整）
    private int orbitRadius = 200; // 设置轨道半径（可根据实际情况调整）
    /**
     * Reused for every icon position that the icon thread computes in handleMessage case 1. The
     * values it holds are sent on in each message's arg1 and arg2.
     */
    private int currentX = 300;
    private int currentY = 400;
    private int iconSize = 80; // 图标大小（单位：像素，可根据实际情况调整）
    /**
     * Doubles as the kill queue: killNextProcess removes entries from the head until the list is
     * empty.
     */
    List<CpuUsageBean> runningApps = new ArrayList<>();
    StringBuffer appNames = new StringBuffer();
    List<TreeNode<ItemListBean>> selectedAds = null;

    /**
     * Ordered slot names such as banner_first or native_second. loadPriorityAd walks this list by
     * adIndex.
     */
    private List<String> priorityAdIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_saving);

        // Both flags are reset here so each new instance starts with back navigation blocked and
        // no pending finish.
        shouldFinish = false;
        saveDone = false;
        // initAd must run before getPriorityAd at the end of onCreate, because loadPriorityAd
        // reads priorityAdIds.
        initAd();
        adLayout = findViewById(R.id.ad_layout);
        admobLayout = findViewById(R.id.layout_admob);
        rootLayout = findViewById(R.id.root_rl);
        rotationImage = findViewById(R.id.rotation_inner_iv);
        rotationBgLayout = findViewById(R.id.rotation_bg_rl);
        resultLayout = findViewById(R.id.result_ll);
        resultDesc = findViewById(R.id.quick_saving_result_desc_tv);
        findViewById(R.id.imgReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = new Intent(AutoSavingActivity.this, LocalService.class);
        // findRunningApps waits in a loop until this reference is non-null, so the worker thread
        // depends on it being set.
        localService = LocalService.getInstance();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Paired with unregisterReceiver in onDestroy. The battery receiver updates voltage and
        // level fields for the lifetime of the screen.
        registerReceiver(batteryReceiver, intentFilter);

        // Scanning packages is slow, so it runs off the main thread. The thread finishes by
        // posting message 2, which builds the phone-state group and then message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                adGroups = new ArrayList<>();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    runningApps = findRunningApps();
                    // A level-0 group is added only when there is something to stop, and it is
                    // marked selected so handleMessage case 1 always picks it up.
                    if (runningApps.size() > 0) {
                        ItemListBean itemListBean = new ItemListBean();
                        itemListBean.rank = 0;
                        itemListBean.isSelected = true;
                        itemListBean.items = runningApps;
                        TreeNode<ItemListBean> treeNodeList = new TreeNode<>();
                        treeNodeList.setContent(itemListBean);

                        CountBean countBean = new CountBean();
                        countBean.level = 0;

                        SectionGroup section = new SectionGroup();
                        section.setContent(countBean);
                        section.add(treeNodeList);
                        adGroups.add(section);
                    }
                }
                // Sent whether or not any apps were found, so the flow always continues to the
                // phone-state check and on to the animation phase.
                handler.sendEmptyMessage(2);
            }
        }).start();

        int width = PermissionHelper.getScreenMetrics(this).widthPixels;
        // The orbit radius is 100 dp converted to pixels, for example 200 px on a density-2
        // screen. It is the distance from the ring centre at which icons appear.
        orbitRadius = DateUtil.dpToPx(this, 100);

        // The target is the centre of the ring box minus half an icon, so icons land centred on
        // it. For example, a top margin of 100, a width of 400 and an icon size of 80 give targetY
        // = 100 + 200 - 40 = 260, and a 1080-pixel-wide screen gives targetX = 540 - 40 = 500.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotationBgLayout.getLayoutParams();
        rotationBgLayout.setVisibility(View.VISIBLE);
        // 计算 targetView 的坐标
        targetY = params.topMargin + params.width / 2 - iconSize / 2;

        targetX = width / 2 - iconSize / 2;

        // Each 3-second pass turns two full turns, and REVERSE makes alternate passes spin back.
        // With 20 repeats the spinner stops by itself after 21 passes (63 s) even if message 11
        // never arrives.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(rotationImage, "rotation", 0f, 360f * 2);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires both after a natural finish and after the end() call in onAnimationRepeat,
                // so the result panel appears either way.
                shrinkRotationLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Checking only on repeat means the spinner can keep running for up to one
                // 3-second pass after message 11.
                if (animationDone) {
                    animation.end();
                    rotationImage.setRotation(0f);
                }
            }
        });
        rotationAnimator.setDuration(3000);
        rotationAnimator.setRepeatCount(20);
        rotationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rotationAnimator.start();
        // Starts the ad waterfall at slot 0. It runs in parallel with the scan and animation and
        // does not block them.
        getPriorityAd();
    }

    /**
     * Runs on the worker thread. It merges running processes and running services into one list
     * with one entry per package; each entry's count holds the pid. Packages skipped here are
     * those on the whitelist, those stopped in the last 15 minutes, system packages, this app,
     * input methods and the must-ignore set.
     */
    final List<CpuUsageBean> findRunningApps() {
        // Pruning first rewrites the stored cache so that readSavedCache on the next line sees
        // only entries from the last 15 minutes.
        pruneRecentCache(this);
        List<String> rTimePkgs = parsePackageList(readSavedCache(this));

        final ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = getPackageManager();
        final List<CpuUsageBean> cpuUsageBeanList = new ArrayList<>();
        final List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        final Set<String> dedupeSet = new HashSet<String>();

        // Polls every 100 ms until the service instance exists. Because this runs on the worker
        // thread, the main thread is not blocked while waiting.
        while (localService == null) {
            SystemClock.sleep(100);
        }
        final List<WhiteListBean> whiteListAllpkg = localService.findAllWhiteList();
        List<String> packageList = new ArrayList<>();
        for (WhiteListBean pack : whiteListAllpkg) {
            packageList.add(pack.getPackageinfo());
        }
        // Process names that are not installed package names, such as ones with a colon suffix,
        // make getPackageInfo throw. The empty catch then skips those entries.
        if (procList != null) {
            for (int x = 0; x < procList.size(); x++) {
                int pid = procList.get(x).pid;
                String packageName = procList.get(x).processName;

                try {
                    // The whitelist check only applies when the whitelist is non-empty. Recently
                    // stopped packages are excluded in either case.
                    if (!(whiteListAllpkg.size() > 0 && packageList.contains(packageName)) && !rTimePkgs.contains(packageName)) {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                        if (BatteryUtil.isThisASystemPackage(packageManager, packageInfo)) {
                            continue;
                        }

                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);

                        // Despite its name, sysSkip is true for packages that should be kept in
                        // the list: not this app, not an input method and not in the must-ignore
                        // set.
                        boolean sysSkip = !packageName.equals(getPackageName()) && !BatteryUtil.isInputMethodApp(this, procList.get(x).processName) && !SystemPackageWhitelist.getMustIgnoreSysPkg().contains(procList.get(x).processName);
                        if (sysSkip) {
                            final CpuUsageBean slot = new CpuUsageBean();
                            slot.packageName = packageName;
                            slot.title = appInfo.loadLabel(packageManager).toString();
                            slot.count = pid;
                            // The package is recorded so that the services pass below does not add
                            // the same package a second time.
                            dedupeSet.add(slot.packageName);
                            cpuUsageBeanList.add(slot);
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        }
        // Services are scanned second and pass the same filters. dedupeSet then drops packages
        // already added from the process list, so the process entry and its pid are the ones kept.
        final List<ActivityManager.RunningServiceInfo> srvList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo servInfo : srvList) {
            int pid = servInfo.pid;
            String packageName = servInfo.service.getPackageName();
            if ((whiteListAllpkg.size() > 0 && packageList.contains(packageName)) || rTimePkgs.contains(packageName)) {
                continue;
            }
            try {
                final PackageManager pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (BatteryUtil.isThisASystemPackage(pm, packageInfo)) {
                    continue;
                }

                if (packageName.equals(getPackageName()) || BatteryUtil.isInputMethodApp(this, packageName) || SystemPackageWhitelist.getMustIgnoreSysPkg().contains(packageName)) {
                    continue;
                }

                if (dedupeSet.contains(packageName)) {
                    continue;
                }
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                final CpuUsageBean record = new CpuUsageBean();
                record.title = appInfo.loadLabel(pm).toString();
                record.packageName = packageName;
                record.count = pid;
                dedupeSet.add(record.packageName);
                cpuUsageBeanList.add(record);
            } catch (Exception ignore) {
            }
        }

        return cpuUsageBeanList;
    }

    /**
     * Each cache entry's key_package holds a comma-separated list that is flattened into one list;
     * for example "p1,p2" and "p3" give [p1, p2, p3]. If a parse error occurs, the packages
     * collected so far are still returned.
     */
    private static List<String> parsePackageList(JSONArray jsonArray) {
        List<String> pkgList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String packages = jsonObject.getString("key_package");
                String[] arr = packages.split(",");
                for (int n = 0; n < arr.length; n++) {
                    pkgList.add(arr[n]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgList;
    }

    // Cleanup old cache data
    private static JSONArray pruneRecentCache(Context context) {
        JSONArray recentCacheJArray = new JSONArray();
        try {
            JSONArray recentArr = readSavedCache(context);
            for (int i = 0; i < recentArr.length(); i++) {
                JSONObject jSaveNode = recentArr.getJSONObject(i);
                long saveTime = jSaveNode.getLong("key_time");
                long cost = System.currentTimeMillis() - saveTime;
                if (cost >= 15 * 60 * 1000 || cost < 0) {
                } else {
                    recentCacheJArray.put(jSaveNode);
                }
            }
            SharedPreferences preferences = SharedPrefsUtils.getLocalStatShared(context);
            preferences.edit().putString("save_battery_cache", recentCacheJArray.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentCacheJArray;
    }


    /**
     * One step of the ad waterfall: it loads the slot at currentIndex, and failures or empty unit
     * ids call back here with adIndex incremented. A slot name matching neither the banner nor the
     * native names loads nothing and does not advance, so the chain stops there.
     */
    private void loadPriorityAd(int currentIndex) {
        try {
            // Stops the chain once every slot has been tried or the screen is closing.
            if (currentIndex >= priorityAdIds.size() || isFinishing()) {
                return;
            }
            String priority = "banner_third";
            try {
                priority = priorityAdIds.get(currentIndex);
            } catch (Exception e) {
            }
            if ("banner_first".equalsIgnoreCase(priority) || "banner_second".equalsIgnoreCase(priority) || "banner_third".equalsIgnoreCase(priority)) {
                loadBannerAd(ServerConfig.getAdId("AUTO_SAVE", priority));
            } else if ("native_first".equalsIgnoreCase(priority) || "native_second".equalsIgnoreCase(priority) || "native_third".equalsIgnoreCase(priority)) {
                loadNativeAd(ServerConfig.getAdId("AUTO_SAVE", priority));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a unified native ad request for the given unit. An empty id moves straight to the
     * next waterfall slot without a network call.
     */
    private void loadNativeAd(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            adIndex++;
            loadPriorityAd(adIndex);
            return;
        }
        // A native ad loader is created to load Ad Units.
        AdLoader.Builder builder = new AdLoader.Builder(this.getApplicationContext(), unitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    //Ad stand by!
                    if (unifiedNativeAd == null) {
                        return;
                    }
                    // The load can complete after the user has left, so no views are touched on a
                    // finishing activity.
                    if (isFinishing()) {
                        return;
                    }

                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.admob_swipe_native_ad, null);

                    AdViewPopulator.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                    // Clearing first leaves only the newest native ad shown in the container.
                    admobLayout.removeAllViews();
                    admobLayout.addView(adView);
                    admobLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Advances the waterfall on failure unless the screen is closing, which ends the
                // chain.
                if (isFinishing()) {
                    return;
                }
                adIndex++;
                loadPriorityAd(adIndex);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).build().loadAd(AdRequestUtils.getAdRequestBuilder().build());
    }

    /**
     * Returns the stored cache array. When the stored string is missing or cannot be parsed, the
     * exception is caught and a new empty array is returned instead, so callers never get null.
     */
    private static JSONArray readSavedCache(Context context) {
        JSONArray saveCacheJArray = null;
        try {
            SharedPreferences cacheShared = SharedPrefsUtils.getLocalStatShared(context);
            String saveCacheStr = cacheShared.getString("save_battery_cache", "");
            saveCacheJArray = new JSONArray(saveCacheStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveCacheJArray == null) {
            saveCacheJArray = new JSONArray();
        }
        return saveCacheJArray;
    }

    /**
     * Creates a fresh banner view for each attempt; any earlier banner from a failed slot is
     * destroyed first. The banner is attached to the layout only in AdLoadListener.onAdLoaded.
     */
    private void loadBannerAd(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            adIndex++;
            loadPriorityAd(adIndex);
            return;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        bannerAdView = new AdView(this);
        //广告尺寸
        bannerAdView.setAdSize(AdSize.BANNER);
        //广告id，由admob后台提供
        bannerAdView.setAdUnitId(unitId);
        //注册事件回调
        bannerAdView.setAdListener(new AdLoadListener());
        //请求广告
        bannerAdView.loadAd(AdRequestUtils.getAdRequestBuilder().build());

    }

    /**
     * Callbacks for the banner created in loadBannerAd. A load failure moves the waterfall on, a
     * successful load shows the banner, and an opened overlay marks the screen to close on return.
     */
    final class AdLoadListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (isFinishing()) {
                return;
            }

            adIndex++;
            loadPriorityAd(adIndex);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (bannerAdView != null && !isFinishing()) {
                //Ad stand by
                bannerAdView.setVisibility(View.VISIBLE);

                // Removing first means a banner already attached is not added a second time, which
                // a second parent add would reject.
                adLayout.removeView(bannerAdView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adLayout.addView(bannerAdView, params);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            // Code to be executed when an ad opens an overlay that covers the
            // screen.
            shouldFinish = true;
        }
    }

    /**
     * Reads the configured slot order for this screen and falls back to alternating banner and
     * native slots, first to third, when the config throws or is empty.
     */
    public void initAd() {

        try {
            priorityAdIds = PriorityUtils.getPriorityList("AUTO_SAVE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (priorityAdIds == null || priorityAdIds.size() == 0) {
            priorityAdIds = new ArrayList<String>();
            priorityAdIds.add("banner_first");
            priorityAdIds.add("native_first");
            priorityAdIds.add("banner_second");
            priorityAdIds.add("native_second");
            priorityAdIds.add("banner_third");
            priorityAdIds.add("native_third");
        }
    }

    public void getPriorityAd() {
        // Resets the shared index, because the waterfall callbacks advance adIndex directly.
        adIndex = 0;
        loadPriorityAd(adIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag set by an ad overlay closes the screen when the user returns; otherwise the flag
        // is cleared so a later resume does not close it.
        if (shouldFinish) {
            finish();
        }
        shouldFinish = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(batteryReceiver);
    }


    @Override
    public void onBackPressed() {
        // Leaving is allowed only after showResult has run. Before that the user stays on the
        // screen and sees a toast.
        if (saveDone) {
            finish();
            // An interstitial is offered only when no banner overlay was opened, and only if the
            // server setting allows it and one is already loaded. The activity has already been
            // asked to finish, so the ad appears over whatever comes next.
            if (!shouldFinish) {
                if (ServerConfig.getAutoBatterySaverSetting().isLoadInterstitialAd(this)) {
                    if (InterstitialAdManager.initInstance(this).hasInterstitialAds()) {
                        InterstitialAdManager.initInstance(this).showAd(InterstitialAdLoader.AdSource.OnlyAdmob, new InterstitialAdManager.AdShowListener() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdClosed() {
                            }

                            @Override
                            public void onAdShowFailed() {
                            }

                            @Override
                            public void onAdClick() {
                            }

                        });
                    }
                }
                return;
            }
        } else {
            Toast.makeText(this,R.string.auto_saving_not_back,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one unselected item per phone setting worth changing. The rank tells the settings
     * apart: 6 for mobile data on (only on KitKat and older), 4 for auto brightness off, 3 for a
     * screen timeout over 30 s and 5 for sync on.
     */
    public List<ItemListBean> initPhoneState() {
        List<ItemListBean> results = new ArrayList<>();
        boolean bright = DeviceUtils.isAutoBrightness(this);
        int screenTimeout = DeviceUtils.getScreenOffTimeout(this);
        boolean syncStatus = DeviceUtils.getSyncStatus(this);
        //mobileData
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            boolean mobileData = DeviceUtils.getMobileDataState(this, null);
            if (mobileData) {
                ItemListBean listBean = new ItemListBean();
                listBean.isSelected = false;
                listBean.rank = 6;
                results.add(listBean);
            }
        }

        if (!bright) {
            ItemListBean listBean = new ItemListBean();
            listBean.isSelected = false;
            listBean.rank = 4;
            results.add(listBean);
        }
        // The timeout is in milliseconds, so a 60000 value (one minute) adds the item and 30000
        // does not.
        if (screenTimeout > 30000) {
            ItemListBean listBean = new ItemListBean();
            listBean.isSelected = false;
            listBean.rank = 3;
            results.add(listBean);
        }
        if (syncStatus) {
            ItemListBean listBean = new ItemListBean();
            listBean.isSelected = false;
            listBean.rank = 5;
            results.add(listBean);
        }
        return results;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Collects the nodes to act on and then starts two things in parallel: killNextProcess
            // on a 200 ms chain, and a thread that posts one flying icon per app.
            case 1:
                selectedAds = new ArrayList<>();
                for (SectionGroup droup : adGroups) {
                    // Level-0 groups hold a single running-app node. Level-1 nodes are added only
                    // if selected, and initPhoneState marks all of them unselected, so they are
                    // skipped here.
                    if (droup.getContent().level == 0) {
                        selectedAds.add(droup.getItems().get(0));
                    } else if (droup.getContent().level == 1) {
                        List<TreeNode<ItemListBean>> groups = droup.items;
                        for (TreeNode<ItemListBean> node : groups) {
                            if (node.getContent().isSelected) {
                                selectedAds.add(node);
                            }
                        }
                    }
                }
                if (selectedAds != null && selectedAds.size() > 0) {
                    // A rank-0 first node means the running-app group exists, so its items become
                    // the kill queue.
                    if (selectedAds.get(0).getContent().rank == 0) {
                        runningApps = selectedAds.get(0).getContent().items;
                    }
                }
                if (runningApps != null && runningApps.size() > 0) {
                    List<CpuUsageBean> killProcessAds = null;
                    List<TreeNode<ItemListBean>> nodes = selectedAds;
                    if (nodes.get(0).getContent().rank == 0) {
                        killProcessAds = nodes.get(0).getContent().items;
                    }
                    // The clean counter is bumped only when there are apps to stop and the count
                    // from getShowTimesByVersion is below 3.
                    if (killProcessAds != null && killProcessAds.size() > 0 && CleanCounter.getShowTimesByVersion(this) < 3) {
                        CleanCounter.setCleanTimes(this, CleanCounter.getCleanTimes(this) + 1);
                    }
                    // The Handler is created on the main thread here, so killNextProcess and its
                    // own re-posts also run there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            killNextProcess();
                        }
                    }, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (runningApps != null && runningApps.size() > 0) {
                                // The loop works on a snapshot copy because killNextProcess
                                // removes entries from the head of runningApps while this loop is
                                // running.
                                List<CpuUsageBean> tmpCpuBeans = new ArrayList<>(runningApps);
                                for (int i = 0; i < tmpCpuBeans.size(); i++) {
                                    final CpuUsageBean usage = tmpCpuBeans.get(i);
                                    // pick a random point on the circle around the target
                                    double proportion = Math.random();
                                    // Picks a point on the circle around the target: x is uniform
                                    // across the diameter, and y is the matching circle height
                                    // with a random sign. For example, with r = 200, targetX = 300
                                    // and proportion 0.25, x = 200, dx = -100 and y = targetY ±
                                    // sqrt(40000 - 10000), about 173.
                                    currentX = targetX - orbitRadius + (int) (proportion * orbitRadius * 2);
                                    currentY = (int) Math.sqrt(orbitRadius * orbitRadius - (currentX - targetX) * (currentX - targetX));
                                    if (Math.random() * 2 >= 1) {
                                        currentY = -currentY;
                                    }
                                    currentY = currentY + targetY;
                                    appNames.append(usage.title).append("\n");
                                    // 创建应用图标 ImageView
                                    if (usage.icon == null) {
                                        // Icons are loaded lazily and cached on the bean, so each
                                        // app's icon is looked up once.
                                        usage.icon = DateUtil.getPackageIcon(AutoSavingActivity.this, usage.packageName);
                                    }

                                    final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                                    iconParams.topMargin = currentY;
                                    iconParams.leftMargin = currentX;
                                    // These overwrite the iconSize values set in the constructor,
                                    // so the views are 40 dp square.
                                    iconParams.width = DateUtil.dpToPx(AutoSavingActivity.this, 40);
                                    iconParams.height = DateUtil.dpToPx(AutoSavingActivity.this, 40);
                                    final ImageView iconView = new ImageView(AutoSavingActivity.this);
                                    iconView.setImageDrawable(usage.icon);
                                    iconView.setLayoutParams(iconParams);
                                    Message msg = new Message();
                                    msg.obj = iconView;
                                    msg.what = 10;
                                    msg.arg1 = currentX;
                                    msg.arg2 = currentY;
                                    // Each icon is handed to the main thread as message 10, with
                                    // its start point in arg1 and arg2, because views may only be
                                    // added there.
                                    handler.sendMessageDelayed(msg, 400);
                                    // After the last icon, message 11 follows one second later and
                                    // lets the spinner stop at its next repeat.
                                    if (i == tmpCpuBeans.size() - 1)
                                        handler.sendEmptyMessageDelayed(11, 1000);


                                    try {
                                        // The 400 ms sleep matches the fly-in duration, so icons
                                        // arrive one after another rather than all at once.
                                        Thread.sleep(400);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(11, 2000);
                            }
                        }
                    }).start();
                } else {
                    // With nothing to stop, the animation phase still ends, two seconds later.
                    handler.sendEmptyMessageDelayed(11, 2000);
                }
                break;
            case 2:
                // Runs on the main thread after the scan. Phone-setting items form a level-1
                // group, and message 1 follows in every case.
                List<ItemListBean> phoneItem = initPhoneState();

                if (phoneItem != null && phoneItem.size() > 0) {
                    SectionGroup sectionGroup = new SectionGroup();
                    CountBean countBean = new CountBean();
                    sectionGroup.setContent(countBean);
                    countBean.level = 1;
                    for (ItemListBean bean : phoneItem) {
                        TreeNode<ItemListBean> node = new TreeNode<>();
                        TreeNode<ItemListBean> treeNodeList = new TreeNode<>();
                        treeNodeList.setContent(bean);
                        sectionGroup.add(treeNodeList);
                    }
                    adGroups.add(sectionGroup);
                }
                handler.sendEmptyMessage(1);
                break;
            case 10:
                // 创建透明度渐变动画
                final ImageView imageView = (ImageView) message.obj;

                // The icon starts at its layout margins, and the translation below moves it onto
                // the target point. For example, a start of (200, 433) with a target of (300, 260)
                // gives offsets of +100 and -173.
                rootLayout.addView(imageView);

                final ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0f, (float) (targetX - message.arg1));
                final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0f, (float) (targetY - message.arg2));
                final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);

                final AnimatorSet animatorSet = new AnimatorSet();
                // Movement and fade run together for 400 ms, so the icon vanishes as it reaches
                // the ring.
                animatorSet.play(translationXAnimator).with(translationYAnimator).with(alphaAnimator);
                animatorSet.setDuration(400);

                animatorSet.start();
                break;
            case 11:
                // The rotation animator reads this at its next repeat and ends, which starts
                // shrinkRotationLayout.
                animationDone = true;
                break;
            case 13:
                //endAnimation
                ((Animator) message.obj).end();
                // Ends the Animator carried in obj, which fires its end listeners at once.
                break;
        }
        return false;
    }

    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Voltage is normalised to volts from whatever scale the device reports: 4200 becomes
            // 4.2, 420 becomes 4.2, and a single-digit 4 becomes 4.0.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int voltageTemp = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                if (voltageTemp < 1000) {
                    if (voltageTemp < 10) {
                        batteryVoltage = (double) voltageTemp / 1.0;
                    } else {
                        batteryVoltage = (double) voltageTemp / 100.0;
                    }
                } else {
                    batteryVoltage = (double) voltageTemp / 1000.0;
                }
                // Uses the level from the previous broadcast, because batteryLevel is updated only
                // below. It is then rounded down to a multiple of 10, for example 57 to 50.
                savedPercent = (int) (batteryCapacity * batteryLevel / 100);
                savedPercent = savedPercent / 10 * 10;

                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                // Converts the raw level to a percentage, for example level 150 on scale 200 gives
                // 75.
                batteryLevel = rawLevel * 100 / scale;
            }
        }
    };


    private int adIndex = 0;

    private int batteryLevel = 0;
    private long startTime = 0;
    double batteryVoltage = 0;
    int savedPercent = 0;

    private double batteryCapacity = 0;

    /**
     * Shrinks the ring to nothing over 500 ms after a 400 ms delay, and shows the result panel
     * when that finishes.
     */
    private void shrinkRotationLayout() {
        rotationBgLayout.animate().scaleX(0f).scaleY(0f).setDuration(500).setStartDelay(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResult();
                    }
                }).start();
    }

    // stops the first queued package and schedules the next one
    private void killNextProcess() {
        try {
            // Takes the head of the queue. Once the queue is empty, remove(0) throws and the outer
            // catch ends the chain quietly.
            CpuUsageBean usage = runningApps.remove(0);
            localService.findBatteryBeanByPkgName(usage.packageName);
            localService.findBatteryBeanByPkgName(getPackageName());
            localService.findBatteryBeanByUid(-1);
            String packageName = usage.packageName;
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // All four stop calls share one try block, so if an earlier call throws, the later
            // ones are skipped for this package.
            try {
                activityManager.restartPackage(packageName);
                // forceStopPackage is looked up by reflection, since the call is not part of the
                // public ActivityManager methods.
                Method forceStop = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                forceStop.setAccessible(true);
                forceStop.invoke(activityManager, packageName);
                amKillProcess(packageName);
                activityManager.killBackgroundProcesses(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Schedules the next package 200 ms later on the main thread, until the queue is
            // drained.
            if (runningApps.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        killNextProcess();
                    }
                }, 200);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Final step of the flow: it swaps in the success text, hides the time row, fades the result
     * panel in over 500 ms and sets saveDone so the back button works.
     */
    private void showResult() {
        resultDesc.setText(R.string.save_success);
        findViewById(R.id.linear_time).setVisibility(View.GONE);
        if (resultLayout == null) {
            resultLayout = findViewById(R.id.result_ll);
        }
        resultLayout.setVisibility(View.VISIBLE);
        // the property name is a placeholder; the update listener applies the value
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, "zhy", 0f, 1f);
        animator.setDuration(500);
        animator.start();
        if (successView != null) {
            successView.setVisibility(View.VISIBLE);
        }
        saveDone = true;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                resultLayout.setAlpha((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Sends SIGKILL to every running process whose name exactly matches the given name, so a
     * package with several named processes is matched only by its main process name.
     */
    public void amKillProcess(String mProcessname) {
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for (int x = 0; x < procList.size(); x++) {
            if (procList.get(x).processName.equals(mProcessname)) {
                int pid = procList.get(x).pid;
                Process.sendSignal(pid, Process.SIGNAL_KILL);
            }
        }
    }


}
