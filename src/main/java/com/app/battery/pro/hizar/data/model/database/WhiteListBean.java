/*
 * Whitelist entry holding an id, a timestamp, an integer type, a package string and a description
 * behind getters and setters, made Parcelable for passing between components. WhiteListDao stores
 * packageinfo in the packagenames column and fills id from the insert. The private Parcel
 * constructor and CREATOR delegate to readFromParcel, which must keep writeToParcel's order.
 */
package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description :白名单
 */
public class WhiteListBean implements Parcelable {

    private long timestamp;
    private long id;
    private int type;
    /**
     * 包名
     */
    private String packageinfo;
    /**
     * 描述
     */
    private String description;

    /**
     * Leaves all fields at Java defaults: id, timestamp and type are 0, and both strings are null
     * until set.
     */
    public WhiteListBean() {
    }

    private WhiteListBean(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }


    public String getPackageinfo() {
        return packageinfo;
    }

    public void setPackageinfo(String packageinfo) {
        this.packageinfo = packageinfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads long, long, int, string, string. id comes before timestamp here and in writeToParcel,
     * unlike the field declaration order; only these two methods have to agree.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readLong();
        this.timestamp = parcel.readLong();
        this.type = parcel.readInt();
        this.packageinfo = parcel.readString();
        this.description = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeInt(type);
        dest.writeString(packageinfo);
        dest.writeString(description);
    }

    public static final Creator<WhiteListBean> CREATOR = new Creator<WhiteListBean>() {
        @Override
        public WhiteListBean createFromParcel(Parcel in) {
            return new WhiteListBean(in);
        }

        public WhiteListBean[] newArray(int size) {
            return new WhiteListBean[size];
        }
    };
}
