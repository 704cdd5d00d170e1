/*
 * Serializable per-package consumption record that adds time counters, a byte count, a uid, power
 * values and system, hidden and floating flags to a package usage entry. The numeric fields start
 * at zero and todayPower starts null. A second icon and a float percent sit beside the inherited
 * icon.
 */
package com.app.battery.pro.hizar.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public final class HighConsumptionBean extends PackageUsageBean implements Serializable {
    public long backgroundTime = 0;
    public long bytes = 0;
    public long cpuTime = 0;
    public long screenTime = 0;
    public long wakeTime = 0;
    public long foregroundTime = 0;
    public long wifiTime = 0;
    public long mobileTime = 0;
    public int uid = 0;
    public String todayPower;
    public double power;

    public boolean isSystem = false;
    public boolean isHidden = false;
    public boolean isFloating = false;
    public Drawable icon2 = null;

    public float percent = 0;

    @Override
    public String toString() {
        // Only the package name and the two power values appear in this text; the time counters,
        // flags and icons are left out.
        return "HighConsumptionBean{" +
                "todaypower='" + todayPower + '\'' +
                ", power=" + power +
                ", pkg=" + packageName +
                ", power=" + power +
                ", todaypower=" + todayPower +
                '}';
    }
}
