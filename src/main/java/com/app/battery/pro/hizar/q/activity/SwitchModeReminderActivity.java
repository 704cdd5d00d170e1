/*
 * Shows a reminder before switching to a saver mode and applies the mode when a countdown starting
 * at 10 seconds runs out, unless the user acts first. onCreate reads the target and current mode
 * ids from the intent and loads both through LocalService. It then shows only the setting rows
 * where the target mode would change the device's present state. CountdownHandler ticks once a
 * second while cancelled stays false and calls applySaverMode when the count runs out; Apply calls
 * it at once and Cancel just finishes. applySaverMode stores the mode flags, pushes the target to
 * the device, sends refresh broadcasts and closes the screen half a second later.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.schedule.constants.ScheduleKeys;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DeviceUtils;

import java.lang.ref.WeakReference;

public class SwitchModeReminderActivity extends StatusBarActivity implements View.OnClickListener {

    /**
     * Static and holding the activity only through a WeakReference, so a queued message does not
     * keep a destroyed activity in memory. Each message 0 decrements countdownSeconds and
     * reschedules itself one second later. Starting from 10, the ticks show 9s down to 0s; the
     * eleventh tick, about 11 seconds after onCreate, takes the count to -1 and calls
     * applySaverMode instead of rescheduling.
     */
    static final class CountdownHandler extends Handler {
        private WeakReference<SwitchModeReminderActivity> activityRef = null;

        public CountdownHandler(SwitchModeReminderActivity cls) {
            activityRef = new WeakReference<SwitchModeReminderActivity>(cls);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Stops the chain when the code is not 0, the activity has been collected, or
            // cancelled was set by a button or onDestroy; without a resend the countdown ends.
            if(msg.what != 0 || activityRef.get() == null || activityRef.get().cancelled){
                return;
            }

            activityRef.get().countdownSeconds--;

            if(activityRef.get().countdownSeconds < 0){
                activityRef.get().applySaverMode();
                return;
            }

            // A missing tv_time view only skips the label update; the countdown still continues.
            TextView tv_time = activityRef.get().findViewById(R.id.tv_time);
            if(tv_time != null){
                tv_time.setText(activityRef.get().countdownSeconds + "s");
            }

            sendEmptyMessageDelayed(0, 1000);
        }
    }

    private View brightnessRow = null;
    private View timeoutRow = null;
    private View vibrateRow = null;
    private View wifiRow = null;
    private View mobileRow = null;
    private View bluetoothRow = null;
    private View autoSyncRow = null;
    private View hapticRow = null;
    private View ringRow = null;
    /**
     * Taken from the mode_id extra and used to look up targetMode.
     */
    private long modeId = 0;
    /**
     * A value of -1 means there is no active mode to switch off.
     */
    private long currentModeId = 0;
    /**
     * Seconds left; reset to 10 in onCreate and changed only by CountdownHandler.
     */
    private int countdownSeconds = 10;
    private SaverModeBean targetMode = null;
    private SaverModeBean currentMode = null;
    private CountdownHandler countdownHandler = null;
    /**
     * 0 marks a time-based schedule and any other value a power-based one; it picks the label text
     * and decides whether applySaverMode sends the notification broadcast.
     */
    private int reminderType = 0;
    private String condition = "";
    /**
     * Set by either button and by onDestroy; CountdownHandler checks it on every tick so the mode
     * is not applied again after the user acted.
     */
    private boolean cancelled = false;
    private LocalService localService = null;

    /**
     * Maps the four built-in English titles to localized strings; any other title is returned
     * unchanged.
     */
    private String getModeName(String modeName){
        int nameId = 0;
        if (modeName.equals("Prolong")){
            nameId = R.string.prolong;
        } else if(modeName.equals("General")){
            nameId = R.string.general;
        } else if(modeName.equals("Sleep")){
            nameId = R.string.sleep;
        }else if(modeName.equals("Default Mode")){
            nameId = R.string.default_mode;
        }else{
            return modeName;
        }
        return getString(nameId);
    }

    /**
     * Disables the active mode, enables the target, then pushes each setting to the device
     * (DeviceUtils.applySaverMode).
     */
    private void applySaverMode(){
        try{
            if(currentMode != null){
                currentMode.enabled = false;
                localService.updateSaverMode(currentMode);
            }
            targetMode.enabled = true;
            localService.updateSaverMode(targetMode);

            DeviceUtils.applySaverMode(this, targetMode);

            // The schedule list listens globally, the mode list on LocalBroadcastManager.
            sendBroadcast(new Intent(ScheduleKeys.refreshAdapterAction));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ScheduleKeys.refreshAdapterAction));

            // Only time-based reminders send the notification broadcast, carrying the localized
            // target title under mode_name.
            if(reminderType == 0){
                Intent lIntent = new Intent(ScheduleKeys.scheduleTimeNotificationAction);
                lIntent.putExtra("mode_name", getModeName(targetMode.title));
                sendBroadcast(lIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs in finally, so the screen closes 500 ms after every attempt, with or without an
            // exception. Exceptions are only printed, and no earlier step is undone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_canel:
                cancelled = true;
                countdownHandler.removeMessages(0);
                finish();
                break;
            case R.id.tv_apply:
                // Stops the countdown first so a queued tick cannot call applySaverMode a second
                // time.
                cancelled = true;
                countdownHandler.removeMessages(0);
                applySaverMode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_remind);
        countdownSeconds = 10;

        // Removes any pending ticks of an earlier handler before replacing it.
        if(countdownHandler != null){
            countdownHandler.removeMessages(0);
        }
        countdownHandler = new CountdownHandler(this);

        // Missing mode_id and current_mode_id extras default to 0.
        reminderType = getIntent().getIntExtra("type", 0);
        condition = getIntent().getStringExtra("condition");
        modeId = getIntent().getLongExtra("mode_id", 0);
        currentModeId = getIntent().getLongExtra("current_mode_id", 0);

        TextView type = findViewById(R.id.tv_type);
        type.setText((reminderType == 0 ? getString(R.string.Schedule_by_time) : getString(R.string.Schedule_by_power)) + ": " + condition);

        // Every setting row starts hidden; each is shown below only when the target mode would
        // change that setting.
        brightnessRow = findViewById(R.id.rl_brightness);
        brightnessRow.setVisibility(View.GONE);
        timeoutRow = findViewById(R.id.rl_timeout);
        timeoutRow.setVisibility(View.GONE);
        vibrateRow = findViewById(R.id.rl_vibrate);
        vibrateRow.setVisibility(View.GONE);
        wifiRow = findViewById(R.id.rl_wifi);
        wifiRow.setVisibility(View.GONE);
        mobileRow = findViewById(R.id.rl_mobile);
        mobileRow.setVisibility(View.GONE);
        bluetoothRow = findViewById(R.id.rl_bluetooth);
        bluetoothRow.setVisibility(View.GONE);
        autoSyncRow = findViewById(R.id.rl_aytosys);
        autoSyncRow.setVisibility(View.GONE);
        hapticRow = findViewById(R.id.rl_haptic);
        hapticRow.setVisibility(View.GONE);
        ringRow = findViewById(R.id.rl_ring);
        ringRow.setVisibility(View.GONE);

        // The countdown stays hidden until the target mode is found; a missing target finishes the
        // screen before any tick is scheduled.
        findViewById(R.id.countdown_layout).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_time)).setText("10s");

        findViewById(R.id.tv_canel).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);

        localService = LocalService.getInstance();
        targetMode = localService.findSaverModeById(modeId);
        // -1 skips the lookup, so applySaverMode has no mode to disable.
        if(currentModeId == -1){
            currentMode = null;
        } else {
            currentMode = localService.findSaverModeById(currentModeId);
        }
        if(targetMode == null){
            finish();
            return;
        }

        findViewById(R.id.countdown_layout).setVisibility(View.VISIBLE);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);

        TextView mode_text = findViewById(R.id.mode_text);
        mode_text.setText(getString(R.string.switch_to) + ": " + getModeName(targetMode.title));

        // A level of 0 is shown as automatic brightness, and any other level as a percentage.
        boolean isAuto = DeviceUtils.isAutoBrightness(this);
        int gLightness = DeviceUtils.GetLightness(this);
        // With automatic brightness on, only a fixed level counts as a change.
        if(isAuto){
            if(targetMode.level != 0){
                brightnessRow.setVisibility(View.VISIBLE);
                TextView cmContentTV = brightnessRow.findViewById(R.id.tv_brightness);
                cmContentTV.setText(getString(R.string.percent_s, targetMode.level));
            }else{
                brightnessRow.setVisibility(View.GONE);
            }
        }else{
            TextView cmContentTV = brightnessRow.findViewById(R.id.tv_brightness);
            if(targetMode.level == 0) {
                brightnessRow.setVisibility(View.VISIBLE);
                cmContentTV.setText(R.string.activity_savemode_auto);
            }

            // Current brightness is scaled from 0–255 to a percent with integer division: 128
            // gives 12800 / 255 = 50, so a target level of 50 hides the row.
            if(targetMode.level != gLightness * 100 / 255){
                brightnessRow.setVisibility(View.VISIBLE);
                cmContentTV.setText(targetMode.level == 0 ? getString(R.string.activity_savemode_auto) : getString(R.string.percent_s, targetMode.level));
            }else{
                brightnessRow.setVisibility(View.GONE);
            }
        }

        // The value from getScreenOffTimeout is divided by 1000 before the comparison; for example
        // 60000 becomes 60, which matches a mode timeout of 60 and hides the row.
        int timeout = DeviceUtils.getScreenOffTimeout(SwitchModeReminderActivity.this)/1000;
        if(timeout != targetMode.timeout){
            timeoutRow.setVisibility(View.VISIBLE);
            TextView cmContentTV = timeoutRow.findViewById(R.id.tv_timeout);
            String time = "";
            // Only these seven values get a label, with 60 and above written in minutes; any other
            // timeout leaves the text empty.
            switch (targetMode.timeout){
                case 15:
                    time="15"+getString(R.string.activity_savemode_s);
                    break;
                case 30:
                    time="30"+getString(R.string.activity_savemode_s);
                    break;
                case 60:
                    time="1"+getString(R.string.activity_savemode_min);
                    break;
                case 120:
                    time="2"+getString(R.string.activity_savemode_min);
                    break;
                case 300:
                    time="5"+getString(R.string.activity_savemode_min);
                    break;
                case 600:
                    time="10"+getString(R.string.activity_savemode_min);
                    break;
                case 1800:
                    time="30"+getString(R.string.activity_savemode_min);
                    break;
            }
            cmContentTV.setText(time);
        }else{
            timeoutRow.setVisibility(View.GONE);
        }

        // Here and in the mobile, bluetooth, auto-sync and ring rows, the row appears when the
        // mode flag differs from the current state. Its text names the state the setting will move
        // to: off when it is on now, and on when it is off now.
        final boolean value = DeviceUtils.getVibrate(SwitchModeReminderActivity.this);
        if(targetMode.wifiOff != value){
            vibrateRow.setVisibility(View.VISIBLE);
            TextView vibrateTV = vibrateRow.findViewById(R.id.tv_vibrate);
            if(value){
                vibrateTV.setText(R.string.activity_savemode_willbeoff);
            }
            if(!value){
                vibrateTV.setText(R.string.activity_savemode_willbeon);
            }
        }else{
            vibrateRow.setVisibility(View.GONE);
        }

        // The value from getWifiData is compared with 3 when the mode flag is set and with 1
        // otherwise; a match hides the row, and any other value shows "will be on" or "will be
        // off" respectively.
        int wifiStatus = DeviceUtils.getWifiData(this);
        if(targetMode.bluetoothOff){
            if(wifiStatus != 3){
                wifiRow.setVisibility(View.VISIBLE);
                TextView wifiTV = wifiRow.findViewById(R.id.tv_wifi);
                wifiTV.setText(R.string.activity_savemode_willbeon);
            }else{
                wifiRow.setVisibility(View.GONE);
            }
        }else{
            if(wifiStatus != 1){
                wifiRow.setVisibility(View.VISIBLE);
                TextView wifiTV = wifiRow.findViewById(R.id.tv_wifi);
                wifiTV.setText(R.string.activity_savemode_willbeoff);
            }else{
                wifiRow.setVisibility(View.GONE);
            }
        }

        // Mobile data is checked only up to KITKAT (API 19); on later releases the row stays
        // hidden.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            boolean dataConnectionEnabled = DeviceUtils.getMobileDataState(this, null);

            if (targetMode.syncOff != dataConnectionEnabled) {
                mobileRow.setVisibility(View.VISIBLE);
                TextView mobileTV = mobileRow.findViewById(R.id.tv_mobile);
                if (dataConnectionEnabled) {
                    mobileTV.setText(R.string.activity_savemode_willbeoff);
                }
                if (!dataConnectionEnabled) {
                    mobileTV.setText(R.string.activity_savemode_willbeon);
                }
            } else {
                mobileRow.setVisibility(View.GONE);
            }
        } else {
            mobileRow.setVisibility(View.GONE);
        }

        final boolean isok=DeviceUtils.getBluetoothStatus();
        if(isok != targetMode.dataOff){
            bluetoothRow.setVisibility(View.VISIBLE);
            TextView blueToothTV= bluetoothRow.findViewById(R.id.tv_bluetooth);
            if(isok){
                blueToothTV.setText(R.string.activity_savemode_willbeoff);
            }else{
                blueToothTV.setText(R.string.activity_savemode_willbeon);
            }
        }else{
            bluetoothRow.setVisibility(View.GONE);
        }

        final boolean flag=DeviceUtils.getAutoSync();
        if(flag != targetMode.vibrationOff){
            autoSyncRow.setVisibility(View.VISIBLE);
            TextView flagTV = autoSyncRow.findViewById(R.id.tv_aytosys);
            if(flag){
                flagTV.setText(R.string.activity_savemode_willbeoff);
            }else{
                flagTV.setText(R.string.activity_savemode_willbeon);
            }
        }else{
            autoSyncRow.setVisibility(View.GONE);
        }

        // The haptic row is never shown.
        hapticRow.setVisibility(View.GONE);

        boolean ringStatus = DeviceUtils.getRingStatus(SwitchModeReminderActivity.this);
        if(targetMode.backgroundRestricted != ringStatus){
            ringRow.setVisibility(View.VISIBLE);
            TextView ringTV = ringRow.findViewById(R.id.tv_ring);
            if(ringStatus){
                ringTV.setText(R.string.activity_savemode_willbeoff);
            }
            if(!ringStatus){
                ringTV.setText(R.string.activity_savemode_willbeon);
            }
        }else{
            ringRow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick reaches applySaverMode after the activity is destroyed.
        cancelled = true;
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
