package android.support.c.device;

import java.util.Calendar;

/**
 * Date checks of the channel reports.
 */
public final class HashUtil {

    public static final class DateUtil {
        /**
         * True when the given time (ms) falls on today's calendar day in the device's time zone.
         */
        public static boolean isSendToday(long time) {
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(time);
            Calendar now = Calendar.getInstance();
            // Both the year and the day are compared. Day of year alone would match the same date
            // a year apart. Both calendars use the current default time zone.
            return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        }
    }
}
