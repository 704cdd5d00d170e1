/*
 * Records one battery sample: a charge percentage and charging status at a timestamp, with an id
 * that stays -1 until one is assigned. The Parcel constructor and writeToParcel share a
 * long-int-long-int order, and toString renders the fields as a pipe-separated line.
 */
package com.app.battery.pro.hizar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryPowerBean implements Parcelable {

    /**
     * -1 marks an instance that has not been given an id; a parcel round trip keeps whatever value
     * was set.
     */
    public long id = -1;
    public int chargingStatus = 0;
    public long timestamp = 0;
    public int percentage = 0;

    public BatteryPowerBean(){}

    /**
     * Reads must follow writeToParcel exactly, because long and int slots differ in size and a
     * mismatch shifts every later value.
     */
    protected BatteryPowerBean(Parcel in) {
        id = in.readLong();
        chargingStatus = in.readInt();
        timestamp = in.readLong();
        percentage = in.readInt();
    }

    public static final Creator<BatteryPowerBean> CREATOR = new Creator<BatteryPowerBean>() {
        @Override
        public BatteryPowerBean createFromParcel(Parcel in) {
            return new BatteryPowerBean(in);
        }

        @Override
        public BatteryPowerBean[] newArray(int size) {
            return new BatteryPowerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "id:" + id + "|" +
                "charging_status:" + chargingStatus + "|" +
                "persentage" + percentage + "|" +
                "timestamp" + timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(chargingStatus);
        dest.writeLong(timestamp);
        dest.writeInt(percentage);
    }
}
