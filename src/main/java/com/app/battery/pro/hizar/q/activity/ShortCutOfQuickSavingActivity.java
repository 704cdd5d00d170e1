/*
 * Runs a one-screen battery "quick saving" flow. A worker thread lists running non-system apps and
 * builds the first card group. Handler messages then run in order: 2 adds the phone-setting group,
 * 1 schedules the package stops and the icon animation, 10 repeats once per icon, and 11 marks the
 * work done. The next repeat of the spinner then sends 13, which ends it, and the estimated saved
 * time is shown. Alongside this, ad units are tried in a priority order, each failure moving to
 * the next, and Back is refused until the result is on screen.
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
import android.os.Build;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.CountBean;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.SectionGroup;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.core.dialog.CleanCounter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.AdRequestUtils;
import com.app.battery.pro.hizar.util.AdViewPopulator;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.PriorityUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemPackageWhitelist;
import com.app.battery.pro.hizar.util.ServerConfig;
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

public class ShortCutOfQuickSavingActivity extends FlurryActivity implements Handler.Callback {

    /**
     * Assigned by the worker thread in onCreate before it sends message 2; from then on it is read
     * and appended to only on the main thread by handleMessage.
     */
    List<SectionGroup> cardGroups = null;
    /**
     * Built during construction on the main thread, so handleMessage always runs on the main
     * looper, even for messages sent from worker threads.
     */
    Handler mHandler = new Handler(this);
    /**
     * initRunningProcess waits until this is non-null, so it must be assigned before the scan
     * thread needs it.
     */
    LocalService mLocalService = null;
    /**
     * Set by message 11; the spinner's repeat listener checks it to decide when to stop.
     */
    boolean animFinished;
    /**
     * Becomes true only at the end of showResult; onBackPressed uses it to allow leaving.
     */
    boolean resultShown = false;

    private RelativeLayout mRootLayout;
    private ImageView mInnerRock;
    private ImageView mOuterRock;
    RelativeLayout rotationBgLayout;
    LinearLayout resultLayout;
    TextView resultDescText;
    View linearTime;
    TextView tvHour;
    TextView tvMinute;
    /**
     * The initial centre, radius and position values are placeholders; onCreate and message 10
     * overwrite them before any icon is placed.
     */
    private int mCenterX = 300;
    private int mCenterY = 400;
    private int mRadius = 200;
    private int mX = 300;
    private int mY = 400;


    /**
     * Pixel size used only to offset the circle centre; the icons themselves are laid out at 40dp.
     */
    private int IMAGE_SIZE = 80;
    List<CpuUsageBean> mCalls = new ArrayList<CpuUsageBean>();
    /**
     * Collects each animated app's title followed by a newline, one entry per message-10 step.
     */
    StringBuffer appNameCollector = new StringBuffer();

    /**
     * Index of the next icon in mAnimatedCalls for message 10.
     */
    private int mCallIndex = 0;
    /**
     * Snapshot of mCalls used for the animation, because killNextProcess removes entries from
     * mCalls while icons are still being shown.
     */
    private List<CpuUsageBean> mAnimatedCalls = new ArrayList<CpuUsageBean>();

    List<TreeNode<ItemListBean>> resultItems = null;
    int batteryNow = 0; //当前百分比
    /**
     * Grows with each stopped package in killNextProcess and is turned into hours and minutes by
     * showResult.
     */
    long leftMillis = 0; //节省的时间(毫秒)
    double voltage = 0.0;// 电池电压
    /**
     * Derived on each battery broadcast from capacity and the previous batteryNow, then rounded
     * down to a multiple of ten.
     */
    int minusMinutes = 0;
    private double capacity = 0.0;

    private RelativeLayout rlAdParent;
    /**
     * Ordered ad keys; failedTimes is the index of the key currently being tried.
     */
    private List<String> listAdPriority;
    private int failedTimes = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so the call is guarded.
        try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps voltage, minusMinutes and batteryNow current from the sticky battery broadcast;
     * killNextProcess reads all three when estimating saved time.
     */
    BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int rawVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);// 电压
                // 按上报数值的大小换算成伏特
                if (rawVoltage < 1000) {
                    if (rawVoltage < 10) {
                        voltage = (double) rawVoltage;
                    } else {
                        voltage = (double) rawVoltage / 100;
                    }
                } else {
                    voltage = (double) rawVoltage / 1000;
                }

                // Uses batteryNow from the previous broadcast, because batteryNow is only updated
                // below. With capacity 570 and batteryNow 45, this gives 256, and the next line
                // rounds it to 250.
                minusMinutes = (int) (capacity * batteryNow / 100);
                minusMinutes = minusMinutes / 10 * 10;
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);// 电量最大值
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);// 电池剩余量
                // Normalises to a percentage: level 90 on a scale of 200 gives 45.
                batteryNow = level * 100 / scale;                // 电池百分比
            }
        }

    };

    /*
    * 获取当前后台耗电应用列表
    */
    final List<CpuUsageBean> initRunningProcess() {
        // Prunes stored entries older than 15 minutes first, so the list read next only skips
        // packages that were cleaned recently.
        filterRecentCache(this); //过滤出最近15分钟内的缓存
        List<String> cachePackages = parsePackageList(readCachedPackages(this)); //从本地获取最近清理过的列表
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = this.getPackageManager();
        List<CpuUsageBean> items = new ArrayList<CpuUsageBean>();


        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        Set<String> userPackageName = new HashSet<String>();
        List<String> whiteList = new ArrayList<>();

        //白名单
        while (mLocalService == null) {
            SystemClock.sleep(100);
        }
        for (WhiteListBean whiteListBean : mLocalService.findAllWhiteList()) {
            whiteList.add(whiteListBean.getPackageinfo());
        }

        if (appProcessList != null) {
            for (int i = 0; i < appProcessList.size(); i++) {
                try {
                    ActivityManager.RunningAppProcessInfo appProcess = appProcessList.get(i);
                    int pid = appProcess.pid;
                    String processName = appProcess.processName;
                    // Whitelisted processes are skipped before any package lookup.
                    if (whiteList != null && whiteList.size() > 0 && whiteList.contains(processName)) {
                        continue;
                    }
                    if (cachePackages.contains(processName)) {
                        continue;
                    }
                    // The process name is looked up as a package name; names that are not package
                    // names make this throw, and the catch below skips that process.
                    PackageInfo mPackageInfo = pm.getPackageInfo(processName, PackageManager.GET_SIGNATURES);

                    if (!BatteryUtil.isThisASystemPackage(pm, mPackageInfo)) {
                        ApplicationInfo applicationInfo = null;
                        applicationInfo = pm.getApplicationInfo(processName, 0);//包名对象
                        // Excludes this app, one hard-coded package, input methods and the
                        // must-ignore system list.
                        if (!processName.equals(getPackageName())
                                && !processName.toLowerCase().equals("com.westdev.easynet")
                                && !BatteryUtil.isInputMethodApp(this, appProcessList.get(i).processName)
                                && !SystemPackageWhitelist.getMustIgnoreSysPkg().contains(appProcessList.get(i).processName)
                                ) {
                            CpuUsageBean amRunningInfo = new CpuUsageBean();
                            amRunningInfo.packageName = processName;
                            amRunningInfo.title = applicationInfo.loadLabel(pm).toString();
                            // The count field carries the process id here.
                            amRunningInfo.count = pid;
                            // Recorded so the service pass below does not add the same package
                            // twice.
                            userPackageName.add(amRunningInfo.packageName);
                            items.add(amRunningInfo);
                        }
                    }
                } catch (Exception e) {

                }
            }

        }


        // Second pass: packages that only run services, found by the service's package name rather
        // than a process name.
        List<ActivityManager.RunningServiceInfo> appServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);

        for (int i = 0; i < appServiceList.size(); i++) {
            int pid = appServiceList.get(i).pid;
            String processName = appServiceList.get(i).service.getPackageName();


            if (whiteList != null && whiteList.size() > 0 && whiteList.contains(processName)) {
                continue;
            }
            if (cachePackages.contains(processName)) {
                continue;
            }

            try {
                PackageInfo mPackageInfo = pm.getPackageInfo(processName, PackageManager.GET_SIGNATURES);
                if (!BatteryUtil.isThisASystemPackage(pm, mPackageInfo)
                        && !processName.equals(getPackageName())
                        && !processName.toLowerCase().equals("com.westdev.easynet")
                        && !BatteryUtil.isInputMethodApp(this, processName)
                        && !SystemPackageWhitelist.getMustIgnoreSysPkg().contains(processName)
                        &&
                        !userPackageName.contains(processName)
                        ) {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(processName, 0);
                    CpuUsageBean runningProcess = new CpuUsageBean();
                    runningProcess.title = applicationInfo.loadLabel(pm).toString();
                    runningProcess.packageName = processName;
                    runningProcess.count = pid;

                    userPackageName.add(runningProcess.packageName);
                    items.add(runningProcess);
                }
            } catch (Exception e) {

            }
        }
        // Returns an empty list when nothing qualifies; onCreate then adds no background-app
        // group.
        return items;
    }

    /**
     * 获取当前可优化的手机状态项
     */
    public List<ItemListBean> initPhoneState() {

        // Each setting that could be changed to save power becomes one unselected item, whose rank
        // identifies which setting it is.
        List<ItemListBean> tempList = new ArrayList<>();
        boolean isAutoBrightness = DeviceUtils.isAutoBrightness(this);   // 是否处于自动亮度
        int screenOffTime = DeviceUtils.getScreenOffTimeout(this);
        boolean isBlueToothOpen = DeviceUtils.getBluetoothStatus();   // 蓝牙开关
        boolean isDataSycndOpen = DeviceUtils.getSyncStatus(this);
        //移动网络
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (DeviceUtils.getMobileDataState(ShortCutOfQuickSavingActivity.this, null)) {

                ItemListBean item = new ItemListBean();
                item.isSelected = false;
                item.rank = 6;
                tempList.add(item);
            }
        }

        //蓝牙
        if (isBlueToothOpen) {

            ItemListBean item = new ItemListBean();
            item.isSelected = false;
            item.rank = 2;
            tempList.add(item);
        }

        //亮度
        if (!isAutoBrightness) {

            ItemListBean item = new ItemListBean();
            item.isSelected = false;
            item.rank = 4;
            tempList.add(item);
        }

        //屏幕息屏时间
        if (screenOffTime > 30000) {

            ItemListBean item = new ItemListBean();
            item.isSelected = false;
            item.rank = 3;
            tempList.add(item);
        }

        //同步   是否开启
        if (isDataSycndOpen) {

            ItemListBean item = new ItemListBean();
            item.isSelected = false;
            item.rank = 5;
            tempList.add(item);
        }

        return tempList;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_quicksaving);
        mRootLayout = findViewById(R.id.root_rl);
        mInnerRock = findViewById(R.id.rotation_inner_iv);
        mOuterRock = findViewById(R.id.rotation_outer_iv);
        rotationBgLayout = findViewById(R.id.rotation_bg_rl);
        resultLayout = findViewById(R.id.result_ll);
        resultDescText = findViewById(R.id.quick_saving_result_desc_tv);
        linearTime = findViewById(R.id.linear_time);
        tvHour = findViewById(R.id.text_hour);
        tvMinute = findViewById(R.id.text_minute);
        rlAdParent = findViewById(R.id.ad_container);

        // Assigned before the scan thread starts, so the wait in initRunningProcess ends without
        // sleeping when getInstance returns an instance.
        mLocalService = LocalService.getInstance();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatInfoReceiver, mIntentFilter);

        // The process scan uses blocking package-manager calls, so it runs off the main thread and
        // hands over to the handler with message 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 扫描后台应用，作为第一层级
                List<CpuUsageBean> tt = initRunningProcess();
                // The group is created even when no apps are found, so message 2 can always append
                // to it.
                cardGroups = new ArrayList<>();
                if (tt != null && tt.size() > 0) {
                    SectionGroup group = new SectionGroup();

                    CountBean countItem = new CountBean();
                    // Level 0 marks the background-app group; message 1 takes its first node as
                    // the list of packages to stop.
                    countItem.level = 0;
                    group.setContent(countItem);

                    ItemListBean item = new ItemListBean();
                    item.items = tt;

                    TreeNode<ItemListBean> node = new TreeNode<>();
                    node.setContent(item);
                    group.add(node);

                    cardGroups.add(group);
                }
                mHandler.sendEmptyMessage(2);
            }
        }).start();
        int width = PermissionHelper.getScreenMetrics(ShortCutOfQuickSavingActivity.this).widthPixels;
        mRadius = DateUtil.dpToPx(this, 100);
        //-- 默认中心点x和相应图标宽度
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) rotationBgLayout.getLayoutParams();
        rotationBgLayout.setVisibility(View.VISIBLE);
        // Vertical centre taken from the background layout's top margin plus half its declared
        // width, minus half of IMAGE_SIZE; the horizontal centre is the screen middle, offset the
        // same way.
        mCenterY = bgParams.topMargin + bgParams.width / 2 - IMAGE_SIZE / 2;
        mCenterX = width / 2 - IMAGE_SIZE / 2;
        // 屏幕中间 采用view 的top margin来调整上下位置

        //---图标rotation旋转
        final ObjectAnimator rotation = ObjectAnimator.ofFloat(mInnerRock, "rotation", 0, 360 * 2);
        rotation.setInterpolator(new android.view.animation.LinearInterpolator());
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires both when the repeats run out and when message 13 ends the animator early,
                // so the result is always reached.
                hideRotationLayout();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // The spinner is only stopped at a cycle boundary after the work is done, so the
                // wheel stops at a whole turn.
                if (animFinished) {
                    mHandler.sendMessage(Message.obtain(mHandler, 13, animator));//清理完成后结束动画
                }
            }
        });
        rotation.setDuration(3000);
        rotation.setRepeatCount(20);
        rotation.start();

        //-- 外圈图片动画
        Animation rotatAnim = AnimationUtils.loadAnimation(this, R.anim.shortcut_quicksaving_outer_img);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotatAnim.setInterpolator(interpolator);
        mOuterRock.setAnimation(rotatAnim);

        // A missing or failing server list falls back to six slots alternating banner and native.
        try {
            listAdPriority = PriorityUtils.getPriorityList("SHORTCUT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listAdPriority == null || listAdPriority.size() == 0) {
            listAdPriority = new ArrayList<>();
            listAdPriority.add("banner_first");
            listAdPriority.add("native_first");
            listAdPriority.add("banner_second");
            listAdPriority.add("native_second");
            listAdPriority.add("banner_third");
            listAdPriority.add("native_third");
        }
        // Ad loading starts at index 0; each failure callback increments failedTimes and calls
        // loadAdByPriority again.
        failedTimes = 0;
        loadAdByPriority(failedTimes);
    }

    private void loadAdByPriority(int time) {
        try {
            // Past the last key, no further ad is tried.
            if (time >= listAdPriority.size()) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            String key;
            // If the lookup throws, the last banner slot is used as the key.
            try {
                key = listAdPriority.get(time);
            } catch (Exception e) {
                key = "banner_third";
            }

            // A key that is neither a banner nor a native name loads nothing and does not advance
            // to the next key.
            if ("banner_first".equalsIgnoreCase(key) || "banner_second".equalsIgnoreCase(key) || "banner_third".equalsIgnoreCase(key)) {
                String adId = ServerConfig.getAdId("SHORTCUT", key);
                loadBannerAd(adId);

            } else if ("native_first".equalsIgnoreCase(key) || "native_second".equalsIgnoreCase(key) || "native_third".equalsIgnoreCase(key)) {
                String adId = ServerConfig.getAdId("SHORTCUT", key);
                loadNativeAd(adId);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public boolean handleMessage(Message msg) {


        switch (msg.what) {
            case 1:
                // Message 1 runs after message 2 has appended the settings group. Level-0 groups
                // contribute their single node, and level-1 groups contribute only nodes marked
                // selected.
                resultItems = new ArrayList<>();
                for (SectionGroup cardGroup : cardGroups) {

                    if (cardGroup.getContent().level == 0) {
                        //第一层级，取第一项
                        resultItems.add(cardGroup.getItems().get(0));

                    } else if (cardGroup.getContent().level == 1) {
                        for (TreeNode<ItemListBean> item : cardGroup.items) {
                            if (item.getContent().isSelected) {
                                resultItems.add(item);
                            }
                        }
                    }
                }

                if (resultItems != null && resultItems.size() > 0) {
                    // The background-app node has no rank assigned, and the check for rank 0 picks
                    // it when it is first; mCalls then becomes that same list from the scan.
                    if (resultItems.get(0).getContent().rank == 0) {

                        mCalls = resultItems.get(0).getContent().items;
                    }
                }
                if (mCalls != null && mCalls.size() > 0) {//如果扫描中还是选中了第一项，那么清理
                    List<CpuUsageBean> cls = null;
                    if (resultItems.get(0).getContent().rank == 0) {
                        cls = resultItems.get(0).getContent().items;
                    }
                    if (cls != null && cls.size() > 0) {
                        // The clean counter is only increased while the version's show count is
                        // below 3.
                        if (CleanCounter.getShowTimesByVersion(ShortCutOfQuickSavingActivity.this) < 3) {
                            int count = CleanCounter.getCleanTimes(this);
                            CleanCounter.setCleanTimes(this, count + 1);// 更新清理次数
                        }
                    }
                    // Stopping starts 200 ms later and then continues one package every 200 ms.
                    // The package list is saved first, so the next scan within 15 minutes skips
                    // these packages.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 记录本次清理的应用，并开始逐个结束进程
                            List<String> packages = new ArrayList<>();
                            for (CpuUsageBean call : mCalls) {
                                packages.add(call.packageName);
                            }
                            saveCachedPackages(packages);
                            killNextProcess();
                        }
                    }, 200);
                    // The animation index is reset and the snapshot taken here. The first icon
                    // appears 600 ms later.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mCallIndex = 0;
                            mAnimatedCalls = new ArrayList<CpuUsageBean>(mCalls);
                            mHandler.sendEmptyMessageDelayed(10, 600);
                        }
                    }).start();
                } else {
                    // With nothing to stop, the work is marked done after two seconds so the
                    // spinner can finish.
                    mHandler.sendEmptyMessageDelayed(11, 2000);// 完成后结束动画
                }
                break;
            case 20://干掉本页面
                finish();
                break;
            case 10://逐个显示被清理应用图标的动画

                // After the last icon, the done flag is set a second later.
                if (mCallIndex >= mAnimatedCalls.size()) {
                    mHandler.sendEmptyMessageDelayed(11, 1000);// 完成后结束动画
                } else {
                    CpuUsageBean call = mAnimatedCalls.get(mCallIndex);

                    double random = Math.random();

                    // Picks a point on a circle of mRadius around the centre. For example, with a
                    // radius of 200 and n of 100, mX is the centre minus 100, and m is the square
                    // root of 40000 − 10000, about 173, so the icon sits 173 px above or below the
                    // centre.
                    int n = (int) (random * 2 * mRadius);

                    mX = mCenterX - mRadius + n;
                    int m = (int) (Math.sqrt(mRadius * mRadius - (mX - mCenterX) * (mX - mCenterX)));
                    if (Math.random() * 2 >= 1.0) { //用随机数控制小球出现是在第二象限还是第一象限
                        m = -m;
                    }
                    mY = mCenterY + m;

                    appNameCollector.append(call.title).append("\n");

                    // Icons are loaded lazily and cached on the bean.
                    if (call.icon == null) {
                        call.icon = DateUtil.getPackageIcon(this, call.packageName);
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(IMAGE_SIZE, IMAGE_SIZE);
                    lp.topMargin = mY;
                    lp.leftMargin = mX;
                    lp.width = DateUtil.dpToPx(this, 40);
                    lp.height = DateUtil.dpToPx(this, 40);

                    final ImageView icon = new ImageView(this);

                    icon.setImageDrawable(call.icon);
                    icon.setLayoutParams(lp);
                    mRootLayout.addView(icon);

                    // 图标飞向中心并淡出
                    ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(icon, "translationX", new float[]{0, mCenterX - mX});
                    ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(icon, "translationY", new float[]{0, mCenterY - mY});
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(icon, "alpha", 1, 0);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(translateXAnim).with(translateYAnim).with(alphaAnim);

                    animatorSet.setDuration(400);
                    animatorSet.start();

                    mCallIndex++;
                    mHandler.sendEmptyMessageDelayed(10, 600);
                }
                break;
            case 2:
                //初始化后两项,不需要扫描
                List<ItemListBean> tp = initPhoneState();
                // The settings group, level 1, is added only when at least one setting qualifies.
                // Message 1 always follows.
                if (tp != null && tp.size() > 0) {

                    SectionGroup group = new SectionGroup();

                    CountBean countItem = new CountBean();

                    group.setContent(countItem);
                    countItem.level = 1;

                    for (ItemListBean tpm : tp) {
                        TreeNode<ItemListBean> node = new TreeNode<>();

                        node.setContent(tpm);

                        group.add(node);
                    }


                    cardGroups.add(group);
                }

                mHandler.sendEmptyMessage(1);

                break;
            case 11:
                animFinished = true;
                break;

            case 13:
                ((Animator) msg.obj).end();
                return false;


        }
        return false;
    }

    public void amKillProcess(String process) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Every running process whose name matches exactly gets SIGNAL_KILL. Processes with a
        // suffix after the package name do not match.
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.processName.equals(process)) {
                android.os.Process.sendSignal(info.pid, android.os.Process.SIGNAL_KILL);
            }
        }
    }

    /**
     * 结束列表中的下一个进程，并累计节省的时间
     */
    private void killNextProcess() {
        try {
            // Takes the head of mCalls. When the list is empty, remove throws, the outer catch
            // ends the chain, and nothing is rescheduled.
            CpuUsageBean call = mCalls.remove(0);
            BatteryBean appBean = mLocalService.findBatteryBeanByPkgName(call.packageName);
            BatteryBean selfBean = mLocalService.findBatteryBeanByPkgName("com.app.battery.pro.hizar.q");
            BatteryBean totalBean = mLocalService.findBatteryBeanByUid(-1);
            float ratio = 0.0F;
            // The ratio is this app's charge time over the total (uid −1) minus this app's own
            // charge time. If either the app or the total record is missing, the ratio stays 0.
            if (totalBean != null && appBean != null) {
                if (selfBean == null) {
                    ratio = (float) appBean.chargeTime / (float) totalBean.chargeTime;
                } else if (totalBean.chargeTime > 0L) {
                    ratio = (float) appBean.chargeTime / (float) (totalBean.chargeTime - selfBean.chargeTime);
                }
            }
            float savedMillis = DeviceUtils.getUsableTime(this, batteryNow, minusMinutes, voltage) * ratio;
            // The gain per package is bounded: above 100000 ms it adds 100000, below 20000 it adds
            // 20000, and otherwise it adds a third. For example, 60000 adds 20000 and 30000 adds
            // 10000.
            if (savedMillis > 100000.0F) {
                leftMillis += 100000L;
            } else if (savedMillis < 20000.0F) {
                leftMillis += 20000L;
            } else {
                leftMillis = (long) (leftMillis + savedMillis / 3.0F);
            }
            String packageName = call.packageName;
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // The stop calls run in sequence inside one try, so the first call that throws skips
            // the remaining ones for this package. That package still counts toward leftMillis.
            try {
                am.restartPackage(packageName);
                Method forceStopPackage = am.getClass().getDeclaredMethod("forceStopPackage", String.class);
                forceStopPackage.setAccessible(true);
                forceStopPackage.invoke(am, packageName);
                amKillProcess(packageName);
                am.killBackgroundProcesses(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The next package is scheduled on the main looper 200 ms later, continuing until
            // mCalls is empty.
            if (mCalls.size() > 0) {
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
     * 缩小旋转背景，结束后显示结果
     */
    private void hideRotationLayout() {
        // Shrinks the spinner background to nothing over 500 ms after a 400 ms delay, and only
        // then reveals the result.
        rotationBgLayout.animate().scaleX(0.0F).scaleY(0.0F).setDuration(500L).setStartDelay(400L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResult();
                    }
                }).start();
    }

    private void showResult() {
        if (leftMillis > 0L) {
            resultDescText.setText(R.string.activity_result_saved_time);
            linearTime.setVisibility(View.VISIBLE);
            // For example, 130000 ms is 130 s, which is 0 h with 130 s left over. The leftover 10
            // s rounds the minutes up from 2 to 3, showing 00 and 03.
            long seconds = leftMillis / 1000L;
            // Adds this run's seconds to the stored running total before the display is formatted.
            saveTotalTime(getTotalTime() + seconds);
            long hours = seconds / 3600L;
            long rest = seconds % 3600L;
            long minutes;
            // 不足一分钟按一分钟计
            if (rest % 60L != 0L) {
                minutes = rest / 60L + 1L;
            } else {
                minutes = rest / 60L;
            }
            // Values below ten are padded with one leading zero to form two-digit text.
            if (hours < 10L) {
                tvHour.setText("0".concat(String.valueOf(hours)));
            } else {
                tvHour.setText(String.valueOf(hours));
            }
            if (minutes < 10L) {
                tvMinute.setText("0".concat(String.valueOf(minutes)));
            } else {
                tvMinute.setText(String.valueOf(minutes));
            }
        } else {
            resultDescText.setText(R.string.activity_result_optimized);
            linearTime.setVisibility(View.GONE);
        }
        if (resultLayout != null) {
            resultLayout.setVisibility(View.VISIBLE);
            // The animator's value goes from 0 to 1 over 500 ms and is copied into the layout's
            // alpha on each update, fading the result in.
            ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, "zhy", new float[]{0.0F, 1.0F});
            animator.setDuration(500L);
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    resultLayout.setAlpha((Float) animation.getAnimatedValue());
                }
            });
        }
        resultShown = true;
    }

    /**
     * A missing or unparsable preference value yields an empty array, so callers never receive
     * null.
     */
    private static JSONArray readCachedPackages(Context context) {
        JSONArray jsonArray = null;
        try {
            String cache = SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache_in_shortcut", "");
            jsonArray = new JSONArray(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Keeps only entries whose age is between 0 and 15 minutes and writes the pruned array back
     * with a synchronous commit. An entry with a future timestamp has a negative age and is
     * dropped.
     */
    private static JSONArray filterRecentCache(Context context) {
        JSONArray jsonArrayNew = new JSONArray();
        try {
            JSONArray jsonArrayOld = readCachedPackages(context);
            for (int i = 0; i < jsonArrayOld.length(); i++) {
                JSONObject object = jsonArrayOld.getJSONObject(i);
                long time = object.getLong("key_time");
                long mills = System.currentTimeMillis() - time;
                if (mills < 15 * 60 * 1000 && mills >= 0)
                    jsonArrayNew.put(object);
            }
            SharedPrefsUtils.getLocalStatShared(context).edit().putString("save_battery_cache_in_shortcut", jsonArrayNew.toString()).commit();//缓存15分钟的

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArrayNew;
    }

    /**
     * Each cache entry stores a comma-joined package string. The strings are split and flattened
     * into one list, duplicates included.
     */
    private static List<String> parsePackageList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String[] keys = jsonArray.getJSONObject(i).getString("key_package").split(",");
                for (int j = 0; j < keys.length; j++) {
                    list.add(keys[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 把本次清理的包名连同时间追加到缓存
     */
    private void saveCachedPackages(List<String> packages) {
        // One timestamp covers the whole batch, so all these packages expire together after 15
        // minutes.
        long now = System.currentTimeMillis();
        JSONArray jsonArray = readCachedPackages(this);
        try {
            JSONObject object = new JSONObject();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < packages.size(); i++) {
                buffer.append(packages.get(i));
                if (i != packages.size() - 1) {
                    buffer.append(",");
                }
            }
            object.put("key_time", now);
            object.put("key_package", buffer.toString());
            jsonArray.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the stored array is rewritten even if building the new entry
            // failed.
            SharedPrefsUtils.getLocalStatShared(this).edit().putString("save_battery_cache_in_shortcut", jsonArray.toString()).commit();
        }
    }


    /**
     * The current banner; it is replaced, and the old one destroyed, each time a banner slot is
     * tried.
     */
    private AdView mAdView;

    /**
     * Banner callbacks. A failure advances to the next priority slot, unless the screen is
     * finishing.
     */
    final class AdViewListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (!isFinishing()) {
                failedTimes++;
                loadAdByPriority(failedTimes);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The loaded banner replaces anything already in the ad container and is centred
            // horizontally.
            if (mAdView != null && !isFinishing()) {
                mAdView.setVisibility(View.VISIBLE);
                rlAdParent.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlAdParent.addView(mAdView, layoutParams);
                rlAdParent.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    /**
     * 加载banner广告
     */
    private void loadBannerAd(String unitId) {
        // An empty unit id counts as a failure and moves straight to the next slot without a
        // request.
        if (TextUtils.isEmpty(unitId)) {
            failedTimes++;
            loadAdByPriority(failedTimes);
        } else {
            if (mAdView != null) {
                mAdView.destroy();
            }
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.A88888aA);
            mAdView.setAdUnitId(unitId);
            mAdView.setAdListener(new AdViewListener());
            mAdView.loadAd(AdRequestUtils.getAdRequestBuilder().build());
        }

    }

    /**
     * Native ads follow the same fallback rule. A loaded ad is inflated into its layout and
     * replaces the container contents.
     */
    private void loadNativeAd(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            failedTimes++;
            loadAdByPriority(failedTimes);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), unitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    try {
                        // A result arriving after the screen is finishing is ignored.
                        if (nativeAd != null && !isFinishing()) {
                            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.admob_swipe_native_ad, null);
                            AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);
                            rlAdParent.removeAllViews();
                            rlAdParent.addView(adView);
                            rlAdParent.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                // Only failures advance the priority index; the other callbacks keep the default
                // behaviour.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!isFinishing()) {
                        failedTimes++;
                        loadAdByPriority(failedTimes);
                    }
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
    }


    @Override
    public void onBackPressed() {
        // Back is refused with a toast until showResult has run.
        if (resultShown) {
            finish();
        } else {
            Toast.makeText(this, getString(R.string.short_saving_not_back), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the given value as the cumulative saved seconds, committed synchronously. It returns
     * false only if writing throws.
     */
    public Boolean saveTotalTime(long capacity) {
        try {
            SharedPreferences sp = getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = sp.edit();
            editer.putLong("total_save_time", capacity);
            editer.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 when no total has been stored yet.
     */
    public Long getTotalTime() {
        SharedPreferences sp = getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE);
        return sp.getLong("total_save_time", 0);
    }

}
