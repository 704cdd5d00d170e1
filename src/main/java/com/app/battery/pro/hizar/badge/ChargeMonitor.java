/*
 * Tracks battery broadcasts for a LocalService singleton and keeps charging state, stored level
 * rows, a charge-record draft and a trickle countdown in step. On each ACTION_BATTERY_CHANGED it
 * works out the percentage, sets plugged or unplugged from the plug type, and stores a level row
 * whenever the level or plug state changes. On a plug or unplug transition it may open
 * QuickChargingActivity when the launcher is in front or the screen is locked. At 100% while
 * charging, a 15-minute CountDownTimer broadcasts and persists the minutes left, and its end sets
 * a persisted finished flag. An open charge record is drafted as JSON in shared preferences and
 * written to the record table five seconds after the next construction.
 */
package com.app.battery.pro.hizar.badge;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.battery.pro.hizar.q.activity.QuickChargingActivity;
import com.app.battery.pro.hizar.bean.BatteryPowerBean;
import com.app.battery.pro.hizar.data.model.database.BatteryPowerDao;
import com.app.battery.pro.hizar.data.model.database.ChargeRecordDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.ServerConfig;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class ChargeMonitor {

    /**
     * Created once by initInstance and set back to null by unregister.
     */
    private static ChargeMonitor instance;

    private LocalService service;

    /**
     * Guards startTrickle against restarting a running timer; cleared on discharging, not-charging
     * and reset.
     */
    private boolean trickleRunning = false;
    /**
     * Set when the countdown ends, persisted as "trickle_is_finish" and reloaded in the
     * constructor; while true, a charging or full status at 100% reports charging as false.
     */
    private boolean trickleFinished = false;
    /**
     * -1 means no charge record has been opened by this instance; updateChargeRecordState sets it
     * from saveNewRecord, and appendChargeRecord copies it into a new draft.
     */
    private long recordId = -1;
    /**
     * Packages whose activities answer the HOME intent; isHome compares the foreground package
     * against this list, which is refreshed on each plug transition.
     */
    private List<String> homePackages = null;
    /**
     * Set first from the plug type and then overridden by the status switch; read by isCharging
     * and updateChargeRecordState.
     */
    private boolean charging = false;
    /**
     * Plug state stored by the previous broadcast (1 plugged, 0 not), read before this broadcast
     * overwrites it so a change can be detected.
     */
    private int lastChargeStatus = 0;
    /**
     * Last stored percentage; -1 until the constructor's thread restores it from the newest power
     * row.
     */
    private int lastLevel = -1;
    /**
     * Latest percentage, used as the starting level when updateChargeRecordState opens a record.
     */
    private int batteryLevel = 1;


    /**
     * Handles battery changes, the home-key reason of ACTION_CLOSE_SYSTEM_DIALOGS and the app's
     * own "stop_trickle_action" sent when the countdown ends.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
                service.getApplication();
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                // Scales the raw level to 0–100, e.g. level 45 on scale 50 gives 45*100/50 = 90.
                final int percentage = level * 100 / scale;
                batteryLevel = percentage;

                intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // Read before the write at the end of either plug branch, so the comparisons below
                // see the previous broadcast's state.
                lastChargeStatus = prefs.getInt("last_charge_status", 0);
                // A missing extra defaults to 1, the value of BATTERY_PLUGGED_AC, so it counts as
                // plugged; any other value, including 0, counts as unplugged.
                switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1)) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        charging = true;

                        // Only on the unplugged-to-plugged transition (stored 0) and only when
                        // ServerConfig.isOpenSl() returns true.
                        if (lastChargeStatus == 0
                                && ServerConfig.isOpenSl()) {
                            homePackages = queryHomePackages();

                            // The charging screen is shown only over the launcher or the lock
                            // screen, 1.5 s later.
                            if (isHome() || service.isScreenLocked()) {
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            // NEW_TASK is required because the activity is started
                                            // from a receiver context, not from an activity.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                            intent.setClass(context, QuickChargingActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }, 1500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A row is written when the level moved or the stored state differs from
                        // the current one, e.g. stored 0 while now plugged writes a row even at an
                        // unchanged level.
                        if(lastLevel != percentage || prefs.getInt("last_charge_status", 0) != (charging ? 1 : 0)){
                            lastLevel = percentage;
                            BatteryPowerBean power = new BatteryPowerBean();
                            power.timestamp = System.currentTimeMillis();
                            power.percentage = lastLevel;
                            power.chargingStatus = (charging ? 1 : 0);
                            BatteryPowerDao powerDao = (BatteryPowerDao) DaoFactory.getInstance().createItemDao(9);
                            try{
                                powerDao.saveItem(power);}catch(Exception e){e.printStackTrace();}
                            // Each new level while plugged joins the open record's draft, so the
                            // record ends at the last level reached.
                            if (recordId != -1) {
                                appendChargeRecord(percentage);
                            }
                        }

                        // Committed synchronously so the next broadcast reads 1 and does not treat
                        // itself as a new plug-in.
                        prefs.edit().putInt("last_charge_status", 1).commit();
                        break;
                    default:
                        charging = false;

                        // The reverse transition, from plugged (stored 1) to unplugged, opens the
                        // same screen after 800 ms.
                        if (lastChargeStatus == 1
                                && ServerConfig.isOpenSl()) {
                            homePackages = queryHomePackages();

                            if (isHome() || service.isScreenLocked()) {
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                            intent.setClass(context, QuickChargingActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }, 800);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Same row rule with state 0; nothing is appended to the charge-record
                        // draft while unplugged.
                        if(lastLevel != percentage || prefs.getInt("last_charge_status", 0) != (charging ? 1 : 0)){
                            lastLevel = percentage;
                            BatteryPowerBean power = new BatteryPowerBean();
                            power.timestamp = System.currentTimeMillis();
                            power.percentage = lastLevel;
                            power.chargingStatus = (charging ? 1 : 0);
                            BatteryPowerDao powerDao = (BatteryPowerDao) DaoFactory.getInstance().createItemDao(9);
                            try{
                                powerDao.saveItem(power);}catch(Exception e){e.printStackTrace();}
                        }

                        prefs.edit().putInt("last_charge_status", 0).commit();
                        break;
                }

                // At exactly 99% the finished flag is cleared and a full 15-minute timer built, so
                // the next time 100% is reached a complete countdown runs.
                if(percentage==99){
                    resetTrickleStatus();
                }

                // Runs after the row write, so rows carry the plug-based state while charging ends
                // up as the status-based value.
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        charging = false;
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        charging = true;
                        // At 100% the countdown starts once; repeated broadcasts reach
                        // startTrickle, which returns while it runs, and after it finishes the
                        // device reports not charging.
                        if(percentage == 100){
                            if(trickleFinished){
                                charging = false;
                            }else{
                                charging = true;
                                startTrickle();
                            }
                        }else{
                            charging = true;
                        }
                        break;
                    // FULL is handled the same way as CHARGING.
                    case BatteryManager.BATTERY_STATUS_FULL:
                        charging = true;
                        if(percentage == 100){
                            if(trickleFinished){
                                charging = false;
                            }else{
                                charging = true;
                                startTrickle();
                            }
                        }else{
                            charging = true;
                        }
                        break;
                    // Stops the countdown but keeps charging as set by the plug switch; at 100%
                    // the next timer resumes from the stored minutes, e.g. stored 7 gives a
                    // 7-minute timer, or a full 15 once finished. It is not started here;
                    // startTrickle starts it later.
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        trickleRunning = false;
                        trickleTimer.cancel();

                        if(percentage ==100 ){
                            if(!trickleFinished){
                                int minutesLeft = prefs.getInt("trickle_TIME", 15);
                                trickleTimer = new TrickleTimer(minutesLeft*60*1000, 30*1000);
                            }else{
                                trickleTimer = new TrickleTimer(15*60*1000,30*1000);
                            }
                        }
                        break;
                    // Like DISCHARGING, but also forces charging to false.
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        charging = false;
                        trickleRunning = false;
                        trickleTimer.cancel();

                        if(percentage ==100 ){
                            if(!trickleFinished){
                                int minutesLeft = prefs.getInt("trickle_TIME", 15);
                                trickleTimer = new TrickleTimer(minutesLeft*60*1000, 30*1000);
                            }else{
                                trickleTimer = new TrickleTimer(15*60*1000,30*1000);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra("reason");
                if(reason != null){
                    // The "homekey" reason, sent when the home key closes system dialogs, is
                    // forwarded as the app's screen-boost broadcast.
                    if(reason.equals("homekey")){
                        service.sendBroadcast(new Intent("com.app.battery.pro.hizar.q.ACTION_SCREEN_BOOST"));
                    }
                }
            }else if(action.equals("stop_trickle_action")){
                // The countdown's onFinish sends this action, so the device reports not charging
                // until the next battery broadcast recomputes it.
                charging = false;
            }

        }
    };
    private SharedPreferences prefs;
    /**
     * Default countdown of 15 minutes, ticking every 30 s.
     */
    private TrickleTimer trickleTimer = new TrickleTimer(15*60*1000, 30*1000);
    /**
     * Receives retry messages with what 400 posted by sendSafely.
     */
    private Handler handler;

    private ChargeMonitor(LocalService service) {
        super();
        this.service = service;

        // Loaded before registration because the receiver reads prefs on its first delivery.
        prefs =SharedPrefsUtils.getLocalSettingShared(service);
        // After 5 s, a draft left by an earlier run is written to its record: the last point's
        // only key is its timestamp and its value the level, e.g. {"id":3,"data":[{"5000":62}]}
        // gives updateLastRecord(3, 62, 5000, "[{\"5000\":62}]").
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String chargeRecord = prefs.getString("charge_record_contain", "");
                if(!TextUtils.isEmpty(chargeRecord)){
                    ChargeRecordDao dao = (ChargeRecordDao) DaoFactory.getInstance().createItemDao(20);
                    try{
                        JSONObject record = new JSONObject(chargeRecord);
                        JSONArray array = record.getJSONArray("data");
                        long id = record.getInt("id");
                        JSONObject lastPoint = array.getJSONObject(array.length()-1);
                        Iterator<String> iter = lastPoint.keys();
                        String timestamp = iter.next();
                        dao.updateLastRecord(id, lastPoint.getInt(timestamp), Long.valueOf(timestamp), array.toString());
                        if(dao.checkChargeTime(id)){
                            // The early return still runs the finally block, so the draft is
                            // cleared in every case.
                            if(service.getShortcutBadgeManager()==null)return;
                            service.getShortcutBadgeManager().updateTodayFinishChargeMaintain();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }finally{
                        // Clearing even after a JSONException keeps a malformed draft from being
                        // retried on every start.
                        prefs.edit().putString("charge_record_contain", "").commit();
                    }
                }
            }
        }, 5000);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("stop_trickle_action");
        // "stop_trickle_action" is the app's own broadcast, so the receiver is not exported.
        ReceiverUtils.registerNotExported(service, batteryReceiver, filter);
        // Fills the list before the first isHome check.
        homePackages = queryHomePackages();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 400) {
                    // Resends through sendSafely, which schedules another retry if this send fails
                    // too.
                    sendSafely((Intent) msg.obj);
                }
                super.handleMessage(msg);
            }
        };

        // Restores the finished flag so a restart at 100% does not run a second countdown.
        trickleFinished = prefs.getBoolean("trickle_is_finish", false);


        // Restores lastLevel from the newest stored row on a background thread so that a broadcast
        // at an unchanged level after a restart can be recognised.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BatteryPowerDao powerDao = (BatteryPowerDao) DaoFactory.getInstance().createItemDao(9);
                    List<BatteryPowerBean> list = powerDao.findAllItems();
                    if (list != null && list.size() > 0) {
                        lastLevel = list.get(list.size()-1).percentage;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    /**
     * Adds one {timestamp: level} point to the draft in prefs, creating it when empty, commits it
     * and returns the points array as a string, or "" on failure.
     */
    private String appendChargeRecord(int level){
        String json = prefs.getString("charge_record_contain", "");
        try{
            JSONObject record = null;
            if(TextUtils.isEmpty(json)){
                record = new JSONObject();
            }else{
                record = new JSONObject(json);
            }
            // The id is written only when absent, so a draft keeps the id it started with.
            if(!record.has("id")){
                record.put("id", recordId);
            }
            JSONArray array = null;
            if(record.has("data")){
                array = record.getJSONArray("data");
            }else{
                array = new JSONArray();
            }
            JSONObject point = new JSONObject();
            point.put(String.valueOf(System.currentTimeMillis()), level);
            array.put(point);
            record.put("data", array);
            prefs.edit().putString("charge_record_contain", record.toString()).commit();
            return array.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MATCH_DEFAULT_ONLY limits results to HOME activities that also declare the DEFAULT category.
     */
    private List<String> queryHomePackages() {
        List<String> homes = new ArrayList<>();
        PackageManager packageManager = service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            homes.add(info.activityInfo.packageName);
        }
        return homes;
    }


    /**
     * Counts down the trickle phase, reporting and persisting the minutes left each tick and
     * marking the phase finished at the end.
     */
    final class TrickleTimer extends CountDownTimer {

        public TrickleTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The stop broadcast is sent first, then the flag is persisted and the finish time
            // broadcast.
            sendSafely(new Intent("stop_trickle_action"));

            trickleFinished = true;
            prefs.edit().putBoolean("trickle_is_finish", trickleFinished).commit();

            Intent finishIntent = new Intent("syn_isfinish_action");
            finishIntent.putExtra("isfinish_extra", trickleFinished);
            finishIntent.putExtra("finish_time_extra", System.currentTimeMillis());
            sendSafely(finishIntent);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            Intent countdownIntent = new Intent("update_countdown_action");
            // Rounds up to whole minutes, e.g. 870000 ms leaves 30000 ms over a full minute,
            // giving 14+1 = 15; exactly 840000 ms gives 14.
            long minutesLeft = millisUntilFinished % (60 * 1000) != 0 ? ((millisUntilFinished / (60 * 1000)) + 1):(millisUntilFinished / (60 * 1000));

            countdownIntent.putExtra("countdown_extra", (int)minutesLeft);
            sendSafely(countdownIntent);

            // Saved so a later discharging or not-charging broadcast at 100% rebuilds the timer
            // with what is left.
            prefs.edit().putInt("trickle_TIME", (int)minutesLeft).commit();
        }
    }

    /**
     * A later call returns the first instance and ignores the service passed in.
     */
    public static ChargeMonitor initInstance(LocalService service) {
        if (instance != null) {
            return instance;
        }
        instance = new ChargeMonitor(service);
        return instance;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isHome() {
        if (service == null) {
            return false;
        }
        // Above KITKAT_WATCH the foreground package comes from BatteryUtil.getProcessNew;
        // otherwise from the top task of getRunningTasks(1). A failure or missing result gives
        // false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            String top;
            try {
                top = BatteryUtil.getProcessNew(service);
            } catch (Exception e) {
                return false;
            }
            if (top == null) {
                return false;
            }
            return homePackages.contains(top);
        } else {
            ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> procList = activityManager.getRunningTasks(1);
            if (procList == null || procList.size() == 0) return false;
            String topName = procList.get(0).topActivity.getPackageName();
            return homePackages.contains(topName);
        }
    }

    /**
     * Replaces the timer with a fresh 15-minute one, clears both flags, persists the finished flag
     * and broadcasts it without a finish time.
     */
    public void resetTrickleStatus(){
        trickleTimer.cancel();
        trickleTimer = new TrickleTimer(15*60*1000,30*1000);

        trickleRunning = false;
        trickleFinished = false;
        prefs.edit().putBoolean("trickle_is_finish", trickleFinished).commit();

        Intent finishIntent = new Intent("syn_isfinish_action");
        finishIntent.putExtra("isfinish_extra", trickleFinished);
        sendSafely(finishIntent);

        trickleTimer.cancel();
    }

    /**
     * If the broadcast throws, it is queued on the handler as message 400 and retried 3 s later.
     */
    private void sendSafely(Intent intent) {
        try {
            service.sendBroadcast(intent);
        } catch (Exception e) {
            Message message = new Message();
            message.what = 400;
            message.obj = intent;
            handler.sendMessageDelayed(message, 3000);
        }
    }

    /**
     * Starts the current timer at most once until trickleRunning is cleared by a status change or
     * reset.
     */
    public void startTrickle() {
        if (trickleRunning) {
            return;
        }
        trickleRunning = true;
        trickleTimer.start();
    }

    /**
     * Clearing the singleton first lets the next initInstance build a fresh monitor; an unregister
     * failure, such as a receiver already unregistered, is ignored.
     */
    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(batteryReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only while charging: the first call opens a record with today's date string, the current
     * level and time and starts its draft; later calls update that record's state.
     */
    public void updateChargeRecordState() {
        if(charging){
            ChargeRecordDao dao = (ChargeRecordDao) DaoFactory.getInstance().createItemDao(20);
            if(recordId == -1){
                long now = System.currentTimeMillis();
                recordId = dao.saveNewRecord(DateUtil.getDateStringFromLong2(now), batteryLevel, now, 1);
                appendChargeRecord(batteryLevel);
            }else{
                dao.updateRecordState(recordId);
            }
        }
    }
}
