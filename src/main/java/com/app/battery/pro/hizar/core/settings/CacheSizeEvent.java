/*
 * Holds one mutable public long, count, which starts at 0.
 */
package com.app.battery.pro.hizar.core.settings;

public final class CacheSizeEvent {
    public long count = 0;

}
