/*
 * Holds one app's option values as public serializable fields. sortOrder starts at -1 and visible
 * starts true, while every other flag starts false.
 */
package com.app.battery.pro.hizar.bean;

import java.io.Serializable;

public final class AppOptionBean implements Serializable {
    public String label = "";
    public int sortOrder = -1;
    public String versionName = "";
    public long firstSeen = 0;
    public long lastSeen = 0;
    public long cacheSize = 0;
    public float threshold = 0;
    public boolean locked = false;
    public boolean enabled = false;
    public boolean autoStart = false;
    public boolean visible = true;
}
