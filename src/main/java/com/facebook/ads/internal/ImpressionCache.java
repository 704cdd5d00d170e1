/*
 * Process-wide static store whose entries are keyed by a string built from an ik key. It holds
 * per-key durations, last recorded timestamps and string values. After recordTimestamp,
 * isWithinDuration compares elapsed time against the stored duration or a default for the format.
 * The maps are concurrent, so different threads can read and write without outside locking.
 */
package com.facebook.ads.internal;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImpressionCache {

    private static Map<String, Long> durations = new ConcurrentHashMap<>();
    private static Map<String, Long> timestamps = new ConcurrentHashMap<>();
    private static Map<String, String> values = new ConcurrentHashMap<>();

    public ImpressionCache() {
    }

    /**
     * Joins six parts of the key with colons; when d() is null, both of its numbers become 0,
     * giving b:c:a:0:0:e.
     */
    private static String buildKey(ik key) {
        String keyFormat = "%s:%s:%s:%d:%d:%d";
        Object[] args = new Object[]{key.b(), key.c(), key.a(), Integer.valueOf(key.d() == null ? 0 : key.d().a()), Integer.valueOf(key.d() != null ? key.d().b() : 0), Integer.valueOf(key.e())};
        Locale locale = Locale.US;
        return String.format(locale, keyFormat, args);
    }

    public static void setDuration(long timeMs, ik key) {
        durations.put(buildKey(key), timeMs);
    }

    public static void setValue(String value, ik key) {
        values.put(buildKey(key), value);
    }

    public static boolean isWithinDuration(ik key) {
        String keyStr = buildKey(key);
        // With no timestamp recorded for this key, the answer is false whatever the duration.
        if (!timestamps.containsKey(keyStr)) {
            return false;
        }
        long timeStamp = timestamps.get(keyStr).longValue();
        // -1000 is used when no duration is stored and the format is not BANNER; elapsed time is
        // not below it while the clock moves forward, so the result is false.
        long val = -1000;
        id format = key.c();
        if (durations.containsKey(keyStr)) {
            val = durations.get(keyStr).longValue();
        } else {
            switch (format) {
                case BANNER:
                    val = 15000;
                    break;
                default:
                    break;
            }
        }
        // Example: a BANNER key with no stored duration, stamped 10000 ms ago, gives 10000 <
        // 15000, true; at 20000 ms it gives false.
        return System.currentTimeMillis() - timeStamp < val;
    }

    public static void recordTimestamp(ik key) {
        timestamps.put(buildKey(key), Long.valueOf(System.currentTimeMillis()));
    }

    public static String getStoredValue(ik key) {
        return values.get(buildKey(key));
    }
}
