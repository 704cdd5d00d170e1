/*
 * Watches the clock while time schedules are on, and opens a reminder to switch saver mode when a
 * selected schedule starts or ends in the current minute on one of its weekdays. It can also post
 * a notification when asked. The singleton registers ActionReceiver for the on, off and init
 * broadcasts and arms an init alarm 15 seconds ahead. The on and init handlers run checkSchedule
 * once and register TickReceiver. Each minute tick then runs checkSchedule on a new thread against
 * the schedule and saver-mode DAOs. The notification action creates the manager and builder, then
 * calls notification_mode and updateState in that order.
 */
package com.app.battery.pro.hizar.badge;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.SwitchModeReminderActivity;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.data.model.database.SaverModeDao;
import com.app.battery.pro.hizar.data.model.database.ScheduleTimeDao;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;

import app.schedule.constants.ScheduleKeys;

import java.util.Calendar;
import java.util.List;

public final class TimeScheduleManager {
    private static TimeScheduleManager instance;
    private LocalService service;
    private SaverModeDao saverModeDao;
    private ScheduleTimeDao scheduleTimeModeDao;
    private ActionReceiver actionReceiver;
    private TickReceiver tickReceiver;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * True while tickReceiver is registered. It keeps the on action from registering twice and the
     * off action from unregistering a receiver that is absent.
     */
    private boolean tickRegistered;
    /**
     * Shared by checkSchedule and the init handler. Each use reloads it from the DAO.
     */
    private List<ScheduleTimeMode> scheduleTimeModes;
    /**
     * modeName comes from the notification broadcast. contentText is set by checkSchedule to the
     * matched HH:mm. Both feed notification_mode.
     */
    private String modeName;
    private String contentText;

    /**
     * When an instance already exists, the argument is ignored, so only the first caller's service
     * is ever used.
     */
    public static TimeScheduleManager initInstance(LocalService localService){
        if (instance!=null)
            return instance;
        instance = new TimeScheduleManager(localService);
        return instance;
    }

    private TimeScheduleManager(LocalService localService){
        saverModeDao = null;
        actionReceiver = new ActionReceiver();
        tickReceiver = new TickReceiver();
        tickRegistered = false;
        // Starting from empty strings keeps the notification title and text from being null before
        // any schedule or broadcast sets them.
        modeName = "";
        contentText = "";

        this.service = null;
        this.service = localService;
        this.scheduleTimeModeDao = (ScheduleTimeDao) DaoFactory.getInstance()
                .createItemDao(7);
        saverModeDao = (SaverModeDao) DaoFactory.getInstance()
                .createItemDao(6);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ScheduleKeys.scheduleTimeOnAction);
        localIntentFilter.addAction(ScheduleKeys.scheduleTimeOffAction);
        localIntentFilter.addAction("schedule_time_init");
        ReceiverUtils.registerNotExported(this.service, actionReceiver, localIntentFilter);
        tickRegistered = false;
        // The receiver is registered before the alarm is armed, so the init broadcast 15 seconds
        // later has a listener.
        setInitAlarm();
    }

    /**
     * Fills in the builder that TickReceiver creates. Calling this before that notification
     * broadcast has arrived fails with NullPointerException, because notificationBuilder is still
     * null. Tapping the notification opens MainActivity with from=schedule_time. Request code 7
     * with FLAG_UPDATE_CURRENT reuses one pending intent across notifications.
     */
    public final void notification_mode() {
        notificationBuilder.setSmallIcon(R.drawable.about_logo);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.drawable.app_logo));
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setContentTitle(this.service.getString(R.string.schedulebytime_Automatic_Notification) + modeName);
        notificationBuilder.setAutoCancel(true);
        Intent intent = new Intent(this.service, MainActivity.class);
        intent.putExtra("from", "schedule_time");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
    }


    /**
     * Arms a one-shot "schedule_time_init" broadcast 15 seconds ahead on the wall clock. Its
     * action differs from the battery scheduler's init intent, so the two pending intents stay
     * distinct even though both use request code 11. The init handler calls this again on failure,
     * so init retries every 15 seconds.
     */
    public final void setInitAlarm() {
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("schedule_time_init");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 15000, pendingIntent);

    }

    /**
     * Clears the singleton and then unregisters both receivers. Each call is wrapped because
     * unregisterReceiver throws for a receiver that was never registered, as tickReceiver is when
     * no schedule was on.
     */
    public final void unregister() {
        instance = null;

        try {
            this.service.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.service.unregisterReceiver(tickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds from the current builder state and posts under id 104, replacing any earlier
     * notification with that id. Assigning flags outright leaves only FLAG_AUTO_CANCEL.
     */
    public final void updateState() {
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(104, notification);
    }

    // Opens the mode switch reminder when a selected schedule starts or ends at the current minute.
    private void checkSchedule() {
        // The old list is emptied and replaced by a fresh read, so schedule edits apply from the
        // next tick.
        if (scheduleTimeModes!=null)
            scheduleTimeModes.clear();
        scheduleTimeModes = scheduleTimeModeDao.findAllItems();
        String[] mWeekdays;

        int[] mWeekdayArray;

        ScheduleTimeMode mode;

        // Stays -1 when no selected schedule matches this minute. Once a match sets it, the
        // schedule loop stops.
        long toModeId = -1;

        if (scheduleTimeModes == null || scheduleTimeModes.size() == 0) {
            return;
        }


        SaverModeBean oldMode = null;
        SaverModeBean newMode = null;


        for (int i = 0; i < scheduleTimeModes.size(); i++) {
            mode = scheduleTimeModes.get(i);
            if (mode.isSelected()) {
                // Weekdays are stored as comma-separated numbers; for example "1,3,5" becomes [1,
                // 3, 5]. Integer.valueOf throws NumberFormatException for any part that is not a
                // number.
                mWeekdays = mode.getWeekdays().split(",");
                mWeekdayArray = new int[mWeekdays.length];

                for (int j = 0; j < mWeekdays.length; j++) {
                    mWeekdayArray[j] = Integer.valueOf(mWeekdays[j]);
                }

                // Stored weekdays run from Monday = 1 to Sunday = 7.
                int day;

                // Monday has no case of its own and reaches the default, as does any value outside
                // the Calendar day constants.
                switch (DateUtil.getWeek()) {
                    case Calendar.SUNDAY:
                        day = 7;
                        break;
                    case Calendar.TUESDAY:
                        day = 2;
                        break;
                    case Calendar.WEDNESDAY:
                        day = 3;
                        break;
                    case Calendar.THURSDAY:
                        day = 4;
                        break;
                    case Calendar.FRIDAY:
                        day = 5;
                        break;
                    case Calendar.SATURDAY:
                        day = 6;
                        break;
                    default:
                        day = 1;
                        break;
                }

                boolean hasDay = false;

                for (int weekday : mWeekdayArray) {
                    if (weekday == day) {
                        hasDay = true;
                        break;
                    }
                }

                // A schedule that does not include today is skipped before its times are read.
                if (!hasDay) {
                    continue;
                }

                int nowHour, nowMinute;
                int startHour, startMinute;
                int endHour, endMinute;

                nowHour = DateUtil.getHour();
                nowMinute = DateUtil.getMinute();

                startHour = mode.getStarthour();
                startMinute = mode.getStartmin();

                endHour = mode.getEndhour();
                endMinute = mode.getEndmin();


                // Requires an exact hour and minute match, which ticks once a minute can meet.
                // Start is tested first, so when start and end are equal the within mode wins.
                if (nowHour == startHour && nowMinute == startMinute) {
                    toModeId = mode.getWithin();

                    contentText = "";
                    // Zero-pads both parts; for example, 9:05 becomes "09:05".
                    if (startHour < 10) {
                        contentText = contentText + "0" + startHour;
                    } else {
                        contentText = contentText + startHour;
                    }
                    contentText = contentText + ":";
                    if (startMinute < 10) {
                        contentText = contentText + "0" + startMinute;
                    } else {
                        contentText = contentText + startMinute;
                    }


                } else if (nowHour == endHour && nowMinute == endMinute) {
                    toModeId = mode.getOuter();

                    contentText = "";
                    if (endHour < 10) {
                        contentText = contentText + "0" + endHour;
                    } else {
                        contentText = contentText + endHour;
                    }
                    contentText = contentText + ":";
                    if (endMinute < 10) {
                        contentText = contentText + "0" + endMinute;
                    } else {
                        contentText = contentText + endMinute;
                    }

                }

                // The first selected schedule that matches today and this minute decides the
                // target. The saver modes are scanned for the last enabled one (oldMode) and the
                // one with the target id (newMode).
                if (toModeId != -1) {
                    List<SaverModeBean> modeData = saverModeDao.findAllItems();
                    for (SaverModeBean m : modeData) {
                        if (m.enabled)
                            oldMode = m;
                        if (m.id == toModeId)
                            newMode = m;
                    }
                    modeData.clear();
                    break;
                }
            }
        }

        // The reminder is shown only when the target mode exists and differs from the enabled
        // mode. Type 0 marks a time-based reminder, and condition is the current time as a string.
        if (newMode != null && (oldMode == null || newMode.id != oldMode.id)) {

            Intent remindIntent = new Intent(service, SwitchModeReminderActivity.class);
            remindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            remindIntent.putExtra("type", 0);
            remindIntent.putExtra("condition", DateUtil.getTimeHMString(System.currentTimeMillis()));
            remindIntent.putExtra("mode_id", newMode.id);
            if (oldMode == null) {
                remindIntent.putExtra("current_mode_id", -1L);
            } else {
                remindIntent.putExtra("current_mode_id", oldMode.id);
            }
            service.startActivity(remindIntent);
        }
    }

    /**
     * ACTION_TIME_TICK arrives once a minute, and only to receivers registered at runtime, which
     * is why this receiver is registered in code by the action handlers.
     */
    final class TickReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(Intent.ACTION_TIME_TICK)) {
                // Each tick starts a new thread, so the DAO reads in checkSchedule run off the
                // thread that delivers broadcasts. contentText is then written from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkSchedule();
                    }
                }).start();

            } else if (action.equals(ScheduleKeys.scheduleTimeNotificationAction)) {
                // The mode name is taken from the broadcast and becomes the suffix of the
                // notification title.
                modeName = intent.getStringExtra("mode_name");


                notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                // From API 26 the builder needs a channel id, here "555". Older releases use the
                // constructor without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder = new NotificationCompat.Builder(service, "555");
                } else {
                    notificationBuilder = new NotificationCompat.Builder(service);
                }

                // The manager and builder must exist before these two calls, which is why they are
                // created just above on every notification broadcast.
                notification_mode();
                updateState();

            }
        }
    }

    final class ActionReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(ScheduleKeys.scheduleTimeOnAction)) {
                // Checks once right away so the current minute is not missed while waiting for the
                // first tick.
                checkSchedule();

                if (!tickRegistered) {
                    tickRegistered = true;
                    IntentFilter tickFilter = new IntentFilter();
                    tickFilter.addAction(Intent.ACTION_TIME_TICK);
                    tickFilter.addAction(ScheduleKeys.scheduleTimeNotificationAction);
                    ReceiverUtils.registerNotExported(service, tickReceiver, tickFilter);
                }

            } else if (action.equals(ScheduleKeys.scheduleTimeOffAction)) {
                if (tickRegistered) {
                    tickRegistered = false;
                    // Unregisters only when registered. The off action leaves actionReceiver in
                    // place, so a later on action can start ticking again.
                    service.unregisterReceiver(tickReceiver);
                }

            } else if (action.equals("schedule_time_init")) {
                try {
                    // At init, ticks start only if at least one schedule is selected. The break
                    // after the first selected one makes the check and registration happen once.
                    scheduleTimeModes = scheduleTimeModeDao.findAllItems();
                    for (int i = 0; i < scheduleTimeModes.size(); i++) {
                        if (scheduleTimeModes.get(i).isSelected()) {
                            checkSchedule();

                            tickRegistered = true;
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(Intent.ACTION_TIME_TICK);
                            filter.addAction(ScheduleKeys.scheduleTimeNotificationAction);
                            ReceiverUtils.registerNotExported(service, tickReceiver, filter);

                            break;
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as the DAO returning null, re-arms the init alarm for
                    // another try 15 seconds later.
                    setInitAlarm();
                }
            }
        }
    }

}
