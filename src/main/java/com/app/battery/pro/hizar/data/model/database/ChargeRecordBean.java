/*
 * One charge or discharge record holding a type label, start and end times, start and end battery
 * levels, and a remark, carried through Parcels. CREATOR hands the Parcel framework the protected
 * constructor, which reads the seven fields in the same order writeToParcel writes them.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能: 充/放电记录
 */

public class ChargeRecordBean implements Parcelable {

    public long id = -1;

    public String chargeType = ""; // 充电类型

    public long startTime;

    public long endTime;

    public String remark;

    public int startLevel;

    public int endLevel;

    public ChargeRecordBean() {
    }

    /**
     * The order is long, string, long, long, string, int, int. Any new field has to be added at
     * the same position in writeToParcel.
     */
    protected ChargeRecordBean(Parcel in) {
        id = in.readLong();
        chargeType = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        remark = in.readString();
        startLevel = in.readInt();
        endLevel = in.readInt();

    }

    public static final Creator<ChargeRecordBean> CREATOR = new Creator<ChargeRecordBean>() {
        @Override
        public ChargeRecordBean createFromParcel(Parcel in) {
            return new ChargeRecordBean(in);
        }

        @Override
        public ChargeRecordBean[] newArray(int size) {
            return new ChargeRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(chargeType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(remark);
        dest.writeInt(startLevel);
        dest.writeInt(endLevel);
    }
}
