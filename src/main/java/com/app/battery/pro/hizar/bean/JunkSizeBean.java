/*
 * Holds four size totals, one each for cache, log, temp and residual junk, as longs, and parcels
 * them in that same order in both the Parcel constructor and writeToParcel.
 */
package com.app.battery.pro.hizar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JunkSizeBean implements Parcelable {
    public long cacheSize;
    public long logSize;
    public long tempSize;
    public long residualSize;

    public JunkSizeBean(){}

    /**
     * Reads rely on position only, so a new field must be added at the same position in
     * writeToParcel.
     */
    protected JunkSizeBean(Parcel in) {
        cacheSize = in.readLong();
        logSize = in.readLong();
        tempSize = in.readLong();
        residualSize = in.readLong();
    }

    public static final Creator<JunkSizeBean> CREATOR = new Creator<JunkSizeBean>() {
        @Override
        public JunkSizeBean createFromParcel(Parcel in) {
            return new JunkSizeBean(in);
        }

        @Override
        public JunkSizeBean[] newArray(int size) {
            return new JunkSizeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cacheSize);
        dest.writeLong(logSize);
        dest.writeLong(tempSize);
        dest.writeLong(residualSize);
    }
}
