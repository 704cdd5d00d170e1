/*
 * Base usage entry that adds an icon, a package name (empty by default) and a usage time to the
 * titled bean.
 */
package com.app.battery.pro.hizar.bean;

import android.graphics.drawable.Drawable;

public class PackageUsageBean extends BaseBean {

    public Drawable icon = null;
    public String packageName = "";
    public long usageTime = 0;
}
