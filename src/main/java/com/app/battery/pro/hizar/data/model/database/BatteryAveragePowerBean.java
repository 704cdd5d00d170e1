/*
 * Holds one charging-power sample (a timestamp, a charge duration and the average power over it)
 * and carries it through an Android Parcel. CREATOR gives the Parcel framework the protected
 * constructor, which reads the three fields in the same order writeToParcel writes them.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description :应用电量损耗率
 */
public class BatteryAveragePowerBean implements Parcelable {


    /**
     * 时间戳
     */
    public long timestamp = -1;
    /**
     * 充电时长
     */
    public long duration = 0;
    /**
     * 充电平均功率
     */
    public double averagePower = 0;

    public BatteryAveragePowerBean() {
    }

    /**
     * Reads long, long, double. Changing this order without the same change in writeToParcel would
     * put values into the wrong fields.
     */
    protected BatteryAveragePowerBean(Parcel in) {
        timestamp = in.readLong();
        duration = in.readLong();
        averagePower = in.readDouble();
    }

    public static final Creator<BatteryAveragePowerBean> CREATOR = new Creator<BatteryAveragePowerBean>() {
        @Override
        public BatteryAveragePowerBean createFromParcel(Parcel in) {
            return new BatteryAveragePowerBean(in);
        }

        @Override
        public BatteryAveragePowerBean[] newArray(int size) {
            return new BatteryAveragePowerBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeLong(duration);
        dest.writeDouble(averagePower);
    }

}
