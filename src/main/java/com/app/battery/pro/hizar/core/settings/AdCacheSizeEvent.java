/*
 * Holds one public long, timestamp, which starts at 0 until set.
 */
package com.app.battery.pro.hizar.core.settings;

public final class AdCacheSizeEvent {
    public long timestamp = 0;

}
