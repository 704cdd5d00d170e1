/*
 * Keeps a selectable schedule entry with an id, a start hour defaulting to 23, and two long
 * settings, within and outer, defaulting to 3 and 2. The Parcel constructor and writeToParcel
 * share an int-int-int-long-long order, with selected encoded as 1 or 0.
 */
package com.app.battery.pro.hizar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SchedulePowerMode implements Parcelable {

    public int id;
    public boolean selected = false;
    public int startHour = 23;
    public long within = 3;
    public long outer = 2;

    public SchedulePowerMode(){}

    private SchedulePowerMode(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SchedulePowerMode> CREATOR = new Creator<SchedulePowerMode>() {
        @Override
        public SchedulePowerMode createFromParcel(Parcel in) {
            return new SchedulePowerMode(in);
        }

        @Override
        public SchedulePowerMode[] newArray(int size) {
            return new SchedulePowerMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only 1 reads as selected; the method is public so an existing object can be reloaded from a
     * Parcel.
     */
    public void readFromParcel(Parcel in){
        id = in.readInt();
        selected = in.readInt() == 1;
        startHour = in.readInt();
        within = in.readLong();
        outer = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(startHour);
        dest.writeLong(within);
        dest.writeLong(outer);
    }
}
