/*
 * Extends a package usage entry with a count, a flagged marker and a float percent.
 */
package com.app.battery.pro.hizar.bean;

public final class CpuUsageBean extends PackageUsageBean {
    public int count;
    public boolean flagged = false;

    public float percent = 0;

}
