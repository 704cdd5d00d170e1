/*
 * Collects one app's usage figures: launch and usage counts, last-used time, package and app
 * names, a total, 24 hourly slots and raw UsageEvents. Only the counts, lastUsedTime, the two
 * names and hourlyUsage go through the Parcel, in that order.
 */
package com.app.battery.pro.hizar.bean;

import android.app.usage.UsageEvents;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UsageBean implements Parcelable {
    public int launchCount;
    public int usageCount;
    public long lastUsedTime;
    public String packageName;
    public String appName;
    /**
     * totalUsage is not parceled, so a copy rebuilt by CREATOR has it at 0.
     */
    public long totalUsage;
    /**
     * Holds 24 slots, indexed 0 to 23.
     */
    public long[] hourlyUsage = new long[24];

    /**
     * Events stay in memory only; a parceled copy starts with the empty list from this
     * initializer.
     */
    public ArrayList<UsageEvents.Event> events = new ArrayList<>();//app使用记录

    public UsageBean(){}

    protected UsageBean(Parcel in) {
        launchCount = in.readInt();
        usageCount = in.readInt();
        lastUsedTime = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        // Replaces the 24-slot default with an array of whatever length was written; a null
        // written by writeLongArray comes back as null.
        hourlyUsage = in.createLongArray();
    }

    public static final Creator<UsageBean> CREATOR = new Creator<UsageBean>() {
        @Override
        public UsageBean createFromParcel(Parcel in) {
            return new UsageBean(in);
        }

        @Override
        public UsageBean[] newArray(int size) {
            return new UsageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(launchCount);
        dest.writeInt(usageCount);
        dest.writeLong(lastUsedTime);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLongArray(hourlyUsage);
    }
}
