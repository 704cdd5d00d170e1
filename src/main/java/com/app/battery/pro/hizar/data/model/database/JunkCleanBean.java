/*
 * One clean event made up of an id, a size and the time of the clean, which can be sent through a
 * Parcel. The protected constructor reads the three longs in the same order writeToParcel writes
 * them, and CREATOR uses that constructor to rebuild objects on the receiving side.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class JunkCleanBean implements Parcelable {
    /**
     * id
     **/
    public long id = -1;

    public long size = 0;

    public long cleanTime = 0;

    public JunkCleanBean() {
    }

    protected JunkCleanBean(Parcel in) {
        id = in.readLong();
        size = in.readLong();
        cleanTime = in.readLong();
    }

    public static final Creator<JunkCleanBean> CREATOR = new Creator<JunkCleanBean>() {
        @Override
        public JunkCleanBean createFromParcel(Parcel in) {
            return new JunkCleanBean(in);
        }

        @Override
        public JunkCleanBean[] newArray(int size) {
            return new JunkCleanBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(size);
        dest.writeLong(cleanTime);
    }

}
