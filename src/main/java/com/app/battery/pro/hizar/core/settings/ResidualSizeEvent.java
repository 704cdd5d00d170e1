/*
 * Holds one public long, duration, which starts at 0 until assigned.
 */
package com.app.battery.pro.hizar.core.settings;

public final class ResidualSizeEvent {
    public long duration = 0;

}
