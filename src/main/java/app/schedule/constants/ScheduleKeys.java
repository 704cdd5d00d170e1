package app.schedule.constants;

/**
 * Broadcast actions shared by the schedule screens, TimeScheduleManager, BatteryLevelScheduler
 * and the mode lists. All are app-private.
 */
public final class ScheduleKeys {
    /**
     * Senders and receivers match on the exact string. The package prefix keeps these apart from
     * other apps' actions, so a change must reach both sides.
     */
    public static final String scheduleTimeOnAction = "com.app.battery.pro.hizar.q.schedule_time_on";
    public static final String scheduleTimeOffAction = "com.app.battery.pro.hizar.q.schedule_time_off";
    public static final String scheduleTimeNotificationAction = "com.app.battery.pro.hizar.q.schedule_time_notification";
    public static final String schedulePowerOnAction = "com.app.battery.pro.hizar.q.schedule_power_on";
    public static final String schedulePowerOffAction = "com.app.battery.pro.hizar.q.schedule_power_off";
    public static final String refreshAdapterAction = "com.app.battery.pro.hizar.q.refresh_adapter";

    private ScheduleKeys() {
    }
}
