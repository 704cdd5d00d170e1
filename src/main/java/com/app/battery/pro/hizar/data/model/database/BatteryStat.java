/*
 * Usage record for one package: when use began, how long it lasted and the package name, made
 * Parcelable so it can move between components. The protected constructor and CREATOR both
 * delegate to readFromParcel, which reads the fields in writeToParcel's order.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryStat implements Parcelable {

    /**
     * timestamp of be began used
     */
    public long timestamp = 0;
    /**
     * used time
     */
    public long duration = 0;
    /**
     * package name
     */
    public String packageName = null;



    public BatteryStat() {
    }

    protected BatteryStat(Parcel in) {
        readFromParcel(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is long, long, string. packageName may come back null, which is also its default.
     */
    public void readFromParcel(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.duration = parcel.readLong();
        this.packageName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeLong(duration);
        dest.writeString(packageName);
    }

    public static final Creator<BatteryStat> CREATOR = new Creator<BatteryStat>() {
        @Override
        public BatteryStat createFromParcel(Parcel in) {
            return new BatteryStat(in);
        }

        @Override
        public BatteryStat[] newArray(int size) {
            return new BatteryStat[size];
        }
    };

}
