/*
 * Holds one app's uid, package name and two double measures so they can be passed between Android
 * components as a Parcelable. The Parcel constructor reads the four fields in exactly the order
 * writeToParcel writes them: int, string, double, double.
 */
package com.app.battery.pro.hizar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPowerBean implements Parcelable {
    public int uid;
    public String packageName;
    public double percent;
    public double consumption;

    public AppPowerBean(){}

    /**
     * Reads go by position only, so swapping percent and consumption on one side silently
     * exchanges their values.
     */
    protected AppPowerBean(Parcel in) {
        uid = in.readInt();
        packageName = in.readString();
        percent = in.readDouble();
        consumption = in.readDouble();
    }

    public static final Creator<AppPowerBean> CREATOR = new Creator<AppPowerBean>() {
        @Override
        public AppPowerBean createFromParcel(Parcel in) {
            return new AppPowerBean(in);
        }

        @Override
        public AppPowerBean[] newArray(int size) {
            return new AppPowerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeDouble(percent);
        dest.writeDouble(consumption);
    }
}
