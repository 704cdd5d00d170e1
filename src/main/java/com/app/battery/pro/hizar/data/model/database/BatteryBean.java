/*
 * Snapshot of battery state (level, technology and health strings, and charge and discharge times)
 * that can be passed through an Android Parcel. The private Parcel constructor and CREATOR both go
 * through readFromParcel, which has to read the six fields in the same order writeToParcel writes
 * them.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description :电池信息
 */
public class BatteryBean implements Parcelable {


    public long timestamp = -1;
    public int level = -1;
    public String technology = "";
    public String health = "";

    public long chargeTime = 0;
    public long dischargeTime = 0;

    public BatteryBean() {
    }

    private BatteryBean(Parcel parcel) {
        readFromParcel(parcel);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(level);
        dest.writeString(technology);
        dest.writeString(health);
        dest.writeLong(chargeTime);
        dest.writeLong(dischargeTime);
    }

    public static final Creator<BatteryBean> CREATOR = new Creator<BatteryBean>() {
        @Override
        public BatteryBean createFromParcel(Parcel in) {
            return new BatteryBean(in);
        }

        @Override
        public BatteryBean[] newArray(int size) {
            return new BatteryBean[size];
        }
    };

    /**
     * It is public so an existing instance can be refilled from a parcel. If null was written for
     * technology or health, null comes back here and replaces the empty-string defaults.
     */
    public void readFromParcel(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.level = parcel.readInt();
        this.technology = parcel.readString();
        this.health = parcel.readString();
        this.chargeTime = parcel.readLong();
        this.dischargeTime = parcel.readLong();
    }
}
