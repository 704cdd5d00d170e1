package com.app.battery.pro.hizar.data.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能:app使用时间限制
 */

public class UsageLimitBean implements Parcelable {

    /**
     * Rebuilds beans through the protected constructor, whose read order must mirror
     * writeToParcel.
     */
    public static final Creator<UsageLimitBean> CREATOR = new Creator<UsageLimitBean>() {
        @Override
        public UsageLimitBean createFromParcel(Parcel in) {
            return new UsageLimitBean(in);
        }

        @Override
        public UsageLimitBean[] newArray(int size) {
            return new UsageLimitBean[size];
        }
    };
    /**
     * id
     **/
    public long id;

    /**
     * 包名
     **/
    public String packageName;

    /**
     * 日时间限制
     */
    public long dailyTimeLimit;

    /**
     * 上一次每日超出限制时间提醒
     */
    public long dailyLastRemindTime;


    /**
     * 周时间限制
     */
    public long weekTimeLimit;

    /**
     * 上一次每周超出限制时间提醒
     */
    public long weekLastRemindTime;


    public UsageLimitBean() {
    }

    /**
     * Parcel order is id, packageName, dailyTimeLimit, dailyLastRemindTime, weekTimeLimit,
     * weekLastRemindTime. This differs from the column order in UsageLimitDao, which does not
     * matter for the parcel.
     */
    protected UsageLimitBean(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        dailyTimeLimit = in.readLong();
        dailyLastRemindTime = in.readLong();
        weekTimeLimit = in.readLong();
        weekLastRemindTime = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(packageName);
        dest.writeLong(dailyTimeLimit);
        dest.writeLong(dailyLastRemindTime);
        dest.writeLong(weekTimeLimit);
        dest.writeLong(weekLastRemindTime);
    }

}
