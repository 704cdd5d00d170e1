/*
 * Record of one power-saving result: a time span, saved power, duration, battery level, the app
 * involved, display text fields and an integer type. It is carried across Parcels, and the
 * protected constructor reads twelve fields in exactly the order writeToParcel writes them.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class BatterySaverResultBean implements Parcelable {

    public static final Creator<BatterySaverResultBean> CREATOR = new Creator<BatterySaverResultBean>() {
        @Override
        public BatterySaverResultBean createFromParcel(Parcel in) {
            return new BatterySaverResultBean(in);
        }

        @Override
        public BatterySaverResultBean[] newArray(int size) {
            return new BatterySaverResultBean[size];
        }
    };
    /**
     * id
     **/
    public long id = -1;

    /**
     * 开始时间
     **/
    public long startTime = 0;
    /**
     * 结束时间
     **/
    public long endTime;
    /**
     * 省电功率
     **/
    public double savedPower;
    /**
     * 省电时间
     **/
    public long duration;
    /**
     * 电量
     **/
    public long batteryLevel;

    /**
     * packageName, appName, title and summary have no initial value, so they stay null until set
     * and can be parcelled as null. Only content starts as an empty string.
     */
    public String packageName;

    public String appName;

    public String title;

    public String summary;

    public String content = "";

    public int type = 0;

    public BatterySaverResultBean() {
    }

    /**
     * The read sequence is long, long, long, double, long, long, four strings, one more string,
     * then int. It must mirror writeToParcel field for field, or values land in the wrong fields.
     */
    protected BatterySaverResultBean(Parcel in) {
        id = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        savedPower = in.readDouble();
        duration = in.readLong();
        batteryLevel = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        type = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeDouble(savedPower);
        dest.writeLong(duration);
        dest.writeLong(batteryLevel);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeInt(type);
    }

}
