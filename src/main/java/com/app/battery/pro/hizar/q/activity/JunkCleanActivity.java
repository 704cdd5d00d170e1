/*
 * Runs the junk scan screen. It asks for storage access, posts a ScanRequestEvent, and turns the
 * EventBus size reports that arrive on background threads into ScanHandler messages handled on the
 * main thread. Three placeholder JunkSection entries (cache, ad cache, residual) are built first
 * and later filled by index from the scan result file. Finishing needs two flags. scanComplete is
 * set when the file parse ends or a 40 second timer fires, and timerElapsed is set after about
 * eleven one-second ticks. Meanwhile a chain of progress animations climbs toward 100. When both
 * flags hold and the bar reaches 100, scanFinish opens CleanActivity if any section has items, or
 * ResultActivity otherwise.
 */
package com.app.battery.pro.hizar.q.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkScanItem;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.core.settings.AdCacheFinishedEvent;
import com.app.battery.pro.hizar.core.settings.AdCacheSizeEvent;
import com.app.battery.pro.hizar.core.settings.CacheFinishedEvent;
import com.app.battery.pro.hizar.core.settings.CacheSizeEvent;
import com.app.battery.pro.hizar.core.settings.JunkScanPathEvent;
import com.app.battery.pro.hizar.core.settings.JunkFoundEvent;
import com.app.battery.pro.hizar.core.settings.ScanRequestEvent;
import com.app.battery.pro.hizar.core.settings.ResidualFinishedEvent;
import com.app.battery.pro.hizar.core.settings.ResidualSizeEvent;
import com.app.battery.pro.hizar.core.settings.ScanResumeEvent;
import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.JunkSizeBean;
import com.app.battery.pro.hizar.util.JunkFileUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.q.view.BatteryProgressBar;
import com.app.battery.pro.hizar.q.view.ScanView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 垃圾清理activity。
 * 扫描垃圾后，如果有垃圾存在，就跳转到CleanActivity，否则跳转到ResultActivity
 */

public class JunkCleanActivity extends StatusBarActivity implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private BatteryProgressBar progressBar;//扫描进度条
    /**
     * Replaced by each setProgressAnimator call. executeContinueAnimator and executeLastAnimator
     * read its current value, so it must already exist before either runs.
     */
    private ValueAnimator progressAnimator;//进度条动画

    private View selectTrue1, selectTrue2, selectTrue3;//完成后的图标
    private View loadingIcon1, loadingIcon2, loadingIcon3;//加载中的动画

    /**
     * Each flag flips once, when the bar first passes 63, 78 or 99, and is never reset, so each
     * icon swap happens only on the first crossing.
     */
    private boolean stage1Done, stage2Done, stage3Done;//阶段标识

    private ScanView scanView;//最上系ui部分
    private TextView progressText;//进度值

    //background
    private ArrayList<JunkSection> junkCategories = null;
    /**
     * Partial sizes from the cache (message 1), ad (2) and residual (3) reports. totalSize is
     * their sum until message 16 replaces all four with the final JunkSizeBean values.
     */
    private long cacheSize = 0;
    private long adSize = 0;
    private long residualSize = 0;
    private long totalSize = 0;

    private TextView scanText = null;
    private View backButton = null;

    /**
     * Created on the main thread in onCreate, so its messages run there. The event callbacks and
     * the timer only post to it.
     */
    ScanHandler uiHandler = null;
    /**
     * Set by message 10 once the result file is parsed, or by the 40 second timeout (message 18).
     * It is one of the two gates for the final animation.
     */
    private boolean scanComplete = false;
    /**
     * Number of dots shown after the scan text, cycling 1, 2, 3, 0.
     */
    private int scanTick = 0;
    /**
     * Fires message 18 once, 40 seconds after scheduling. It is cancelled in scanFinish.
     */
    private Timer scanTimer;
    /**
     * Incremented by message 15 once per second until it reaches maxTicks.
     */
    private int timerTicks = 0;
    /**
     * Set once timerTicks reaches maxTicks. It is the second gate, so the screen stays up for at
     * least about eleven seconds even when the scan ends sooner.
     */
    private boolean timerElapsed = false;
    /**
     * Read from the junk_valid intent extra in onCreate, defaulting to false.
     */
    private boolean junkValid = false;
    private int maxTicks = 10;
    /**
     * While true, scanFinish does not jump itself and leaves the jump to onResume.
     */
    private boolean pendingJump = false;
    /**
     * Set by scanFinish. onResume only jumps when this is true.
     */
    private boolean jumpRequested = false;

    /**
     * Set in onCreate, false when the display is under 1200 pixels high.
     */
    private boolean isLargeScreen = true;

    /**
     * The number and the unit of the running junk size are shown in separate views, both filled by
     * showJunkSize.
     */
    private TextView junkSizeText = null;
    private TextView junkUnitText = null;

    /**
     * Required by View.OnClickListener and does nothing. The back button has its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the UI and the three empty sections, then either asks for storage permission or
     * starts the scan at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_junk);
        // Colours the status bar with the scan start colour on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.scan_junk_start_color));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        // Records in the local stat prefs that this screen was opened, and the time it was opened.
        SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("stat_guide_type_junk_clean", true).apply();
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_junk_clean_quit_dialog", System.currentTimeMillis()).apply();

        scanComplete = false;
        timerElapsed = false;
        junkValid = getIntent().getBooleanExtra("junk_valid", false);

        // Screen height in pixels decides isLargeScreen. A 1080x1920 portrait screen gives 1920
        // and keeps it true, while a height of 1080 sets it false.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int height = dm.heightPixels;
        if (height < 1200) {
            isLargeScreen = false;
        } else {
            isLargeScreen = true;
        }

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressText = findViewById(R.id.tv_scan_num);
        scanView = findViewById(R.id.scanView);
        // Starts the top animation with 2000 ms sweeps repeated 10 times, independent of the scan
        // state.
        scanView.setCenterIcon(R.drawable.junk_delete);
        scanView.setDuring(2000);
        scanView.setScanRepeatCount(10);
        scanView.startScan();
        progressBar = findViewById(R.id.bpb_scan_progress);
        junkSizeText = findViewById(R.id.junk_size_text);
        junkUnitText = findViewById(R.id.junk_unit_text);
        scanText = findViewById(R.id.scan_text);
        loadingIcon1 = findViewById(R.id.loading_icon1);
        loadingIcon2 = findViewById(R.id.loading_icon2);
        loadingIcon3 = findViewById(R.id.loading_icon3);
        selectTrue1 = findViewById(R.id.img_select_true1);
        selectTrue2 = findViewById(R.id.img_select_true2);
        selectTrue3 = findViewById(R.id.img_select_true3);

        //background
        junkCategories = new ArrayList<JunkSection>();
        // The sections sit at fixed indices: 0 cache, 1 ad cache and 2 residual. Message 16 fills
        // them by these same indices, so this order must match the scan file. Each starts checked,
        // open, with checkType 2 and size 0.
        JunkSection junkService = new JunkSection();
        JunkScanItem serviceItem = new JunkScanItem();
        serviceItem.nameResId = R.string.cache_junk;
        serviceItem.size = 0;
        junkService.setContent(serviceItem);
        junkService.setCheckStatus(true);
        junkService.open();
        junkService.checkType = 2;
        junkCategories.add(0, junkService);

        JunkSection junkAd = new JunkSection();
        JunkScanItem adItem = new JunkScanItem();
        adItem.nameResId = R.string.ad_cache;
        adItem.size = 0;
        junkAd.setContent(adItem);
        junkAd.setCheckStatus(true);
        junkAd.open();
        junkAd.checkType = 2;
        junkCategories.add(1, junkAd);

        JunkSection junkRubbish = new JunkSection();
        JunkScanItem rubbishItem = new JunkScanItem();
        rubbishItem.nameResId = R.string.redisual_junk_files;
        rubbishItem.size = 0;
        junkRubbish.setContent(rubbishItem);
        junkRubbish.setCheckStatus(true);
        junkRubbish.open();
        junkRubbish.checkType = 2;
        junkCategories.add(2, junkRubbish);

        uiHandler = new ScanHandler(this);

        //cancel notification
        NotificationManager nfMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 10021, if there is one.
        nfMan.cancel(10021);

        // Registration errors are ignored. Without registration none of the onEventAsync callbacks
        // run, and the scan ends only through the 40 second timeout.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }

        // Without storage access the scan is not started here. EasyPermissions asks with request
        // code 10086, and onPermissionsGranted starts the scan instead.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.file_access_permission1),
                    10086, perms);
        } else {
            // Access is already held, so the scan starts now: the request event, a fresh
            // ScanHandler, the 40 second timeout, the first countdown tick after 1 s, and a first
            // progress stretch from 10 to 60 over 5 s. No message 14 is sent on this path, so the
            // dotted text is not cycled.
            EventBus.getDefault().post(new ScanRequestEvent());
            // init handler
            uiHandler = new ScanHandler(this);
            scanTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it only posts to the handler, which
                    // touches the activity on the main thread.
                    uiHandler.sendEmptyMessage(18);
                }
            };
            scanTimer.schedule(task, 40000);
            uiHandler.sendEmptyMessageDelayed(15, 1000);
            // With the continue chain this climbs 10 to 60 in 5000 ms, 60 to 78 in 7500 ms, 78 to
            // 96 in 11250 ms and 96 to 100 in 16875 ms, unless executeLastAnimator cuts it short.
            setProgressAnimator(10f, 60f, 5000);
        }
    }

    /**
     * Returns to MainActivity, clearing the activities above it, and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Cycles the dot count 1, 2, 3, 0. Starting from 0, successive calls show one, two and three
     * dots, then none.
     */
    public void updateProgress() {
        scanTick++;
        if (scanTick > 3) {
            scanTick = 0;
        }

        String txt = getString(R.string.junk_scan);
        for (int i = 0; i < scanTick; i++) {
            txt += '.';
        }

        scanText.setText(txt);
    }

    /**
     * Each view is checked for null on its own. DateUtil supplies the formatted number and its
     * unit separately from the same byte count.
     */
    private void showJunkSize(long size) {
        if (junkSizeText != null) {
            junkSizeText.setText(DateUtil.formatSize(size));
        }
        if (junkUnitText != null) {
            junkUnitText.setText(DateUtil.getUnitString(size));
        }
    }

    /**
     * An unregister failure is printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a jump that scanFinish left to this method while pendingJump was set. pendingJump
     * is cleared whether or not a jump ran.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingJump) {
            if (jumpRequested) {
                handleJumpClean();
            }
            pendingJump = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Received but not acted on, like the other empty handlers below.
     */
    public void onEventAsync(ScanResumeEvent event) {
    }

    /**
     * EventBus runs onEventAsync methods on a background thread, so each report is handed to
     * uiHandler for the main thread. The ad size travels in the event's timestamp field and is
     * read in case 2 as a Long.
     */
    public void onEventAsync(AdCacheSizeEvent event) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = event.timestamp;
        uiHandler.sendMessage(msg);
    }

    public void onEventAsync(CacheFinishedEvent event) {
    }

    public void onEventAsync(AdCacheFinishedEvent event) {
    }

    /**
     * The cache size comes from the count field and is handled as message 1.
     */
    public void onEventAsync(CacheSizeEvent event) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = event.count;
        uiHandler.sendMessage(msg);
    }

    /**
     * Stores the bean's cacheSize, which case 16 also uses as the total, as the stat size, then
     * passes the whole JunkSizeBean on as message 16.
     */
    public void onEventAsync(final JunkFoundEvent event) {
        //save
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_junk_clean_size", event.junkSize.cacheSize).apply();

        Message msg = new Message();
        msg.what = 16;
        msg.obj = event.junkSize;
        uiHandler.sendMessage(msg);
    }

    public void onEventAsync(JunkScanPathEvent event) {
    }

    public void onEventAsync(ResidualFinishedEvent event) {
    }

    /**
     * The residual size comes from the duration field and is handled as message 3.
     */
    public void onEventAsync(ResidualSizeEvent event) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = event.duration;
        uiHandler.sendMessage(msg);
    }

    /**
     * Starts the scan only when READ_EXTERNAL_STORAGE is among the granted permissions. The steps
     * match the granted branch of onCreate, plus message 14 after 500 ms, which starts the
     * once-a-second dotted text.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (perms != null && perms.size() > 0
                && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            scanTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(18);
                }
            };
            scanTimer.schedule(task, 40000);
            uiHandler.sendEmptyMessageDelayed(14, 500);
            uiHandler.sendEmptyMessageDelayed(15, 1000);
            setProgressAnimator(10f, 60f, 5000);
            EventBus.getDefault().post(new ScanRequestEvent());
        }
    }

    /**
     * Any denial shows a toast and returns to MainActivity, so the scan never starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.file_access_permission, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Passes the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                this);
    }

    /**
     * Reached from the animation end or from executeLastAnimator once both gates hold. It stops
     * the timeout and jumps now, unless pendingJump defers the jump to onResume.
     */
    public void scanFinish() {
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (!isFinishing()) {
            jumpRequested = true;
            if (!pendingJump) {
                handleJumpClean();
            }
        }
    }

    /**
     * Chooses the next screen from the parsed sections. Any section with items leads to
     * CleanActivity. Otherwise ResultActivity shows a nothing-to-clean message.
     */
    public void handleJumpClean() {
        try {
            boolean hasJunk = false;
            if (junkCategories != null) {
                for (JunkSection data : junkCategories) {
                    // A section counts as junk only if it has items. A nonzero size alone does not
                    // lead to CleanActivity.
                    if (data.getItems().size() > 0) {
                        hasJunk = true;
                        break;
                    }
                }
            }

            Intent to;
            if (!hasJunk) {
                // Nothing was found, so the stat size is reset to 0 and the result screen shows a
                // fixed 0KB text.
                SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_junk_clean_size", 0).apply();
                SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_junk_clean_quit_dialog", System.currentTimeMillis()).apply();
                to = new Intent(this, ResultActivity.class);
                to.putExtra("success_type", getString(R.string.cleaned_, "(" + "0" + "KB)"));
                to.putExtra("desc", getString(R.string.no_need_to_clean_temporarily));
            } else {
                ((BSApplication) getApplication()).setJunks(junkCategories);
                to = new Intent(this, CleanActivity.class);
            }
            startActivity(to);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描Handler，主要负责处理扫描部分
     */

    public static final class ScanHandler extends Handler {
        /**
         * A weak reference, so queued and delayed messages do not hold the activity. Every case
         * checks for null because it may already be gone.
         */
        private WeakReference<JunkCleanActivity> activityRef = null;

        public ScanHandler(JunkCleanActivity activity) {
            activityRef = new WeakReference<JunkCleanActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Message codes: 1, 2 and 3 are partial sizes from the cache, ad and residual scans;
            // 16 carries the final sizes and starts the file parse; 10 marks the parse done; 14 is
            // the dotted-text tick; 15 is the one-second countdown; 18 is the scan timeout.
            switch (msg.what) {
                case 1: { // cache
                    if (activityRef != null && activityRef.get() != null) {
                        JunkCleanActivity activity = activityRef.get();
                        // The boxed Long from CacheSizeEvent. The total always sums the three
                        // latest partial sizes, so 10 MB cache, 2 MB ad and 0 residual shows 12
                        // MB.
                        activity.cacheSize = (long) msg.obj;
                        activity.totalSize = activity.cacheSize + activity.adSize + activity.residualSize;
                        activity.showJunkSize(activity.totalSize);
                    }
                }
                break;
                case 2: { // ad
                    if (activityRef != null && activityRef.get() != null) {
                        JunkCleanActivity activity = activityRef.get();
                        activity.adSize = (long) msg.obj;
                        activity.totalSize = activity.cacheSize + activity.adSize + activity.residualSize;
                        activity.showJunkSize(activity.totalSize);
                    }
                }
                break;
                case 3: { // rubbish
                    if (activityRef != null && activityRef.get() != null) {
                        JunkCleanActivity activity = activityRef.get();
                        activity.residualSize = (long) msg.obj;
                        activity.totalSize = activity.cacheSize + activity.adSize + activity.residualSize;
                        activity.showJunkSize(activity.totalSize);
                    }
                }
                break;
                case 10: { // done

                    if (activityRef != null && activityRef.get() != null) {
                        // The scan file parse has finished. The final animation also waits for
                        // timerElapsed if the countdown is still running.
                        activityRef.get().scanComplete = true;
                        if (activityRef.get().timerElapsed) {
                            activityRef.get().executeLastAnimator();
                        }
                    }
                }
                break;
                case 18: { // the 40 s timer: a scan that has not reported by now counts as done
                    // Does nothing if message 10 has already set scanComplete.
                    if (activityRef != null && activityRef.get() != null && !activityRef.get().scanComplete) {
                        activityRef.get().scanComplete = true;
                        if (activityRef.get().timerElapsed) {
                            activityRef.get().executeLastAnimator();
                        }
                    }
                }
                break;
                case 14: {
                    if (activityRef != null && activityRef.get() != null) {
                        // Reschedules itself every second until the activity is finishing.
                        activityRef.get().updateProgress();
                        if (!activityRef.get().isFinishing()) {
                            sendEmptyMessageDelayed(14, 1000);
                        }
                    }
                }
                break;
                case 15: {
                    if (activityRef != null && activityRef.get() != null) {
                        // The first tick arrives at 1 s and counts 0 to 1. The tick at 10 s
                        // reaches 10, and the one at 11 s finds the limit and sets timerElapsed.
                        if (activityRef.get().timerTicks < activityRef.get().maxTicks) {
                            activityRef.get().timerTicks++;
                            sendEmptyMessageDelayed(15, 1000);
                        } else { // timer finish
                            activityRef.get().timerElapsed = true;

                            if (activityRef.get().scanComplete) {
                                activityRef.get().executeLastAnimator();
                            }
                        }
                    }
                }
                break;
                case 16: {
                    // The final sizes arrive here, and the section details are then loaded from
                    // the scan file.
                    if (activityRef != null) {
                        final JunkCleanActivity activity = activityRef.get();
                        if (activity != null && !activity.isFinishing()) {

                            JunkSizeBean junkSizeBeanTmp = null;
                            junkSizeBeanTmp = (JunkSizeBean) msg.obj;

                            // Fields are mapped from the bean as follows: residualSize to
                            // residual, logSize to cache, tempSize to ad, and the bean's cacheSize
                            // to the total. That total replaces the sum shown so far.
                            activity.residualSize = junkSizeBeanTmp.residualSize;
                            activity.cacheSize = junkSizeBeanTmp.logSize;
                            activity.adSize = junkSizeBeanTmp.tempSize;
                            activity.totalSize = junkSizeBeanTmp.cacheSize;

                            activity.showJunkSize(activity.totalSize);

                            // The scan file is read and parsed off the main thread, and its
                            // entries are written into junkCategories by index.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String content = JunkFileUtils.readScanJunkFile(activity);
                                    try {
                                        JSONArray jArray = new JSONArray(content);
                                        for (int i = 0; i < jArray.length(); i++) {
                                            // Entry i overwrites the placeholder at index i. An
                                            // array longer than three throws here, the outer catch
                                            // swallows it, and the remaining entries are skipped.
                                            JunkSection data = activity.junkCategories.get(i);
                                            data.open();
                                            try {
                                                JSONObject jSubObj = new JSONObject(jArray.getString(i));
                                                if (jSubObj.has("checkType")) {
                                                    data.checkType = jSubObj.getInt("checkType");
                                                }
                                                if (jSubObj.has("content")) {
                                                    data.setContent(new JunkScanItem(jSubObj.getString("content")));
                                                    // The size from the file is replaced by the message
                                                    // 16 size for that index: 0 cache, 1 ad, 2 residual.
                                                    if (i == 1) {
                                                        data.getContent().size = activity.adSize;
                                                    } else if (i == 0) {
                                                        data.getContent().size = activity.cacheSize;
                                                    } else if (i == 2) {
                                                        data.getContent().size = activity.residualSize;
                                                    }
                                                }
                                                if (jSubObj.has("checkStatus")) {
                                                    data.checkStatus = jSubObj.getBoolean("checkStatus");
                                                }
                                                ArrayList<JunkItemNode> subs = new ArrayList<JunkItemNode>();
                                                if (jSubObj.has("items")) {
                                                    JSONArray jSubArray = jSubObj.getJSONArray("items");
                                                    for (int j = 0; j < jSubArray.length(); j++) {
                                                        subs.add(new JunkItemNode(jSubArray.getString(j)));
                                                    }
                                                }
                                                // Whenever parsing reaches this point, the items are
                                                // replaced, with an empty list if the entry has no
                                                // items key. An empty list makes that section count
                                                // as no junk in handleJumpClean.
                                                data.setItems(subs);
                                            } catch (JSONException e) {
                                                // A bad entry is printed and skipped, and any fields
                                                // already set on it stay set.
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Sent whether the parse succeeded or not, so a missing or
                                    // broken file still ends the scan with whatever the sections
                                    // hold.
                                    sendEmptyMessage(10);
                                }
                            }).start();
                        }
                    }
                }
                break;
                default:

                    break;
            }
        }
    }

    /**
     * Extends the bar by 18 points, capped at 100, over 1.5 times the previous duration. At 60
     * after 5000 ms it animates 60 to 78 over 7500 ms, and at 96 it stops at 100 rather than 114.
     */
    public void executeContinueAnimator(int during) {
        float currentValue = (float) progressAnimator.getAnimatedValue();
        float addValue = 18f;
        float endValue;
        if ((currentValue + addValue) >= 100f) {
            endValue = 100f;
        } else {
            endValue = currentValue + addValue;
        }
        progressAnimator.cancel();
        setProgressAnimator(currentValue, endValue, (int) (during * 1.5));
    }

    /**
     * Both gates hold here. The bar is cut short and runs to 100 in 500 ms, and the listener then
     * calls scanFinish. If the bar already sits at 100, nothing would end again, so scanFinish is
     * called directly.
     */
    public void executeLastAnimator() {
        float currentValue = (float) progressAnimator.getAnimatedValue();
        progressAnimator.cancel();
        if (currentValue != 100f) {
            setProgressAnimator(currentValue, 100f, 500);
        } else {
            scanFinish();
        }
    }

    /**
     * Every stretch of the bar goes through here. Each new animator carries its own endValue and
     * duration in the listener, and the end of one stretch starts the next.
     */
    public void setProgressAnimator(float startValue, float endValue, final int during) {
        progressAnimator = ValueAnimator.ofFloat(startValue, endValue);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
                // Shows the whole-number part of the value, so 63.7 displays as 63.
                progressText.setText(String.valueOf((int) (animatedValue * 100f / 100f)));
                // Ticks the three stages by threshold as the bar passes 63, 78 and 99, each only
                // once.
                if (animatedValue > 63f && !stage1Done) {
                    stage1Done = true;
                    loadingIcon1.setVisibility(View.INVISIBLE);
                    selectTrue1.setVisibility(View.VISIBLE);
                }
                if (animatedValue > 78f && !stage2Done) {
                    stage2Done = true;
                    loadingIcon2.setVisibility(View.INVISIBLE);
                    selectTrue2.setVisibility(View.VISIBLE);
                }
                if (animatedValue > 99f && !stage3Done) {
                    stage3Done = true;
                    loadingIcon3.setVisibility(View.INVISIBLE);
                    selectTrue3.setVisibility(View.VISIBLE);
                }
                // At the end of a stretch, a stretch below 100 chains to executeContinueAnimator.
                // At 100 the screen jumps only if both gates hold, and otherwise it waits for
                // executeLastAnimator.
                if (animatedValue == endValue) {
                    if (endValue == 100f) {
                        if (scanComplete && timerElapsed) {
                            scanFinish();
                        }
                    } else {
                        executeContinueAnimator(during);
                    }
                }
            }
        });
        progressAnimator.setDuration(during);
        progressAnimator.start();
    }
}
