/*
 * Carries battery readings (level, temperature, voltage, health) and two strings for one detail
 * row, plus a Drawable icon for display. It parcels only its own six non-icon fields, in an
 * int-int-int-int-string-string order shared by the Parcel constructor and writeToParcel.
 */
package com.app.battery.pro.hizar.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class BatteryDetailItemBean extends BaseBean implements Parcelable {
    /**
     * The icon is never written to the parcel, so an instance rebuilt by CREATOR has a null icon;
     * no BaseBean state is parceled here either.
     */
    public Drawable icon;
    public int level = 0;
    public int temperature = 0;
    public int voltage = 0;
    public int health = 0;
    public String title2;
    /**
     * Starts as an empty string, but a null written to the parcel comes back as null.
     */
    public String value = "";

    public BatteryDetailItemBean(){}

    protected BatteryDetailItemBean(Parcel in) {
        level = in.readInt();
        temperature = in.readInt();
        voltage = in.readInt();
        health = in.readInt();
        title2 = in.readString();
        value = in.readString();
    }

    public static final Creator<BatteryDetailItemBean> CREATOR = new Creator<BatteryDetailItemBean>() {
        @Override
        public BatteryDetailItemBean createFromParcel(Parcel in) {
            return new BatteryDetailItemBean(in);
        }

        @Override
        public BatteryDetailItemBean[] newArray(int size) {
            return new BatteryDetailItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(temperature);
        dest.writeInt(voltage);
        dest.writeInt(health);
        dest.writeString(title2);
        dest.writeString(value);
    }
}
