/*
 * Pairs an id with a package name and makes the pair Parcelable. The protected constructor reads
 * the id and then the package name, matching writeToParcel's order. A null name written to the
 * parcel is read back as null, replacing the empty-string default.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class JunkWhiteListBean implements Parcelable {
    /**
     * id
     **/
    public long id = -1;

    public String packageName = "";


    public JunkWhiteListBean() {
    }

    protected JunkWhiteListBean(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
    }

    public static final Creator<JunkWhiteListBean> CREATOR = new Creator<JunkWhiteListBean>() {
        @Override
        public JunkWhiteListBean createFromParcel(Parcel in) {
            return new JunkWhiteListBean(in);
        }

        @Override
        public JunkWhiteListBean[] newArray(int size) {
            return new JunkWhiteListBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(packageName);
    }
}
