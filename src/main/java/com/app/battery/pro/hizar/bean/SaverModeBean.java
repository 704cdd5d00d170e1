/*
 * Stores one power-saving profile: an id, a title from BaseBean, an enabled flag, a level,
 * timeouts and switches for radios, sync, vibration, brightness, GPS, notifications and background
 * activity. It moves through a Parcel via readFromParcel and writeToParcel, which must agree slot
 * by slot, and clone gives a shallow field-by-field copy.
 */
package com.app.battery.pro.hizar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SaverModeBean extends BaseBean implements Parcelable, Cloneable {

    public long id = 0;
    public boolean enabled = false;
    public int level = 0;
    public int timeout = 0;
    public boolean wifiOff = false;
    public boolean bluetoothOff = false;
    public boolean dataOff = false;
    public boolean syncOff = false;
    public boolean vibrationOff = false;
    public boolean autoBrightnessOff = false;
    public int screenTimeout = 0;
    public boolean gpsOff = false;
    public boolean notificationsOff = false;
    public boolean backgroundRestricted = false;

    public SaverModeBean(){}

    /**
     * Delegates to readFromParcel so the field order lives in one place for both new and reused
     * instances.
     */
    private SaverModeBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * super.clone copies every field shallowly; because the class implements Cloneable the
     * exception is not expected, but if it occurred the method would return null.
     */
    @Override
    public SaverModeBean clone() {
        SaverModeBean copy = null;
        try {
            copy = (SaverModeBean)super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public static final Creator<SaverModeBean> CREATOR = new Creator<SaverModeBean>() {
        @Override
        public SaverModeBean createFromParcel(Parcel in) {
            return new SaverModeBean(in);
        }

        @Override
        public SaverModeBean[] newArray(int size) {
            return new SaverModeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans arrive as ints and only 1 reads as true, so 0 or any other value gives false. Being
     * public, it can refill an existing instance from a Parcel.
     */
    public void readFromParcel(Parcel in){
        id = in.readLong();
        title = in.readString();
        enabled = in.readInt() == 1;
        level = in.readInt();
        timeout = in.readInt();
        wifiOff = in.readInt() == 1;
        bluetoothOff = in.readInt() == 1;
        dataOff = in.readInt() == 1;
        syncOff = in.readInt() == 1;
        vibrationOff = in.readInt() == 1;
        autoBrightnessOff = in.readInt() == 1;
        screenTimeout = in.readInt();
        gpsOff = in.readInt() == 1;
        notificationsOff = in.readInt() == 1;
        backgroundRestricted = in.readInt() == 1;
    }

    /**
     * Each boolean is written as 1 or 0 to pair with the == 1 test in readFromParcel; all fifteen
     * slots must stay in the same order on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(level);
        dest.writeInt(timeout);
        dest.writeInt(wifiOff ? 1 : 0);
        dest.writeInt(bluetoothOff ? 1 : 0);
        dest.writeInt(dataOff ? 1 : 0);
        dest.writeInt(syncOff ? 1 : 0);
        dest.writeInt(vibrationOff ? 1 : 0);
        dest.writeInt(autoBrightnessOff ? 1 : 0);
        dest.writeInt(screenTimeout);
        dest.writeInt(gpsOff ? 1 : 0);
        dest.writeInt(notificationsOff ? 1 : 0);
        dest.writeInt(backgroundRestricted ? 1 : 0);
    }
}
