/*
 * Describes a timed schedule: start and end times of day (default 23:00 to 07:00), a weekday list,
 * start and end mode strings, a selected flag and two long settings, within and outer. State is
 * private and reached through getters and setters with lowercase suffixes such as getStarthour.
 * The Parcel constructor delegates to readFromParcel, which must read the eleven slots in
 * writeToParcel's order.
 */
package com.app.battery.pro.hizar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleTimeMode implements Parcelable {

    private long id;
    private boolean selected = false;
    private int startHour = 23;
    private int startMin = 0;
    private int endHour = 7;
    private int endMin = 0;
    /**
     * Weekdays are held as one comma-separated string whose default lists all seven values 1 to 7;
     * nothing in this class parses it.
     */
    private String weekdays = "1,2,3,4,5,6,7";
    /**
     * The mode strings stay null until set; a null written with writeString comes back as null
     * from readString.
     */
    private String startMode;
    private String endMode;
    private long within = 3;
    private long outer = 2;

    public ScheduleTimeMode() {
    }

    private ScheduleTimeMode(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ScheduleTimeMode> CREATOR = new Creator<ScheduleTimeMode>() {
        @Override
        public ScheduleTimeMode createFromParcel(Parcel in) {
            return new ScheduleTimeMode(in);
        }

        @Override
        public ScheduleTimeMode[] newArray(int size) {
            return new ScheduleTimeMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing here orders start and end: the defaults already put the end (07:00) earlier in the
     * day than the start (23:00).
     */
    public int getEndhour() {
        return endHour;
    }

    public int getEndmin() {
        return endMin;
    }

    public String getEndmode() {
        return endMode;
    }

    public long getId() {
        return id;
    }

    public long getOuter() {
        return outer;
    }

    public int getStarthour() {
        return startHour;
    }

    public int getStartmin() {
        return startMin;
    }

    public String getStartmode() {
        return startMode;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public long getWithin() {
        return within;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The strings follow the four time ints in the order startMode, endMode, weekdays, unlike the
     * declaration order; changing one side alone shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        selected = in.readInt() == 1;
        startHour = in.readInt();
        startMin = in.readInt();
        endHour = in.readInt();
        endMin = in.readInt();
        startMode = in.readString();
        endMode = in.readString();
        weekdays = in.readString();
        within = in.readLong();
        outer = in.readLong();
    }

    public void setEndhour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndmin(int endMin) {
        this.endMin = endMin;
    }

    public void setEndmode(String endMode) {
        this.endMode = endMode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOuter(long outer) {
        this.outer = outer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStarthour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartmin(int startMin) {
        this.startMin = startMin;
    }

    public void setStartmode(String startMode) {
        this.startMode = startMode;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public void setWithin(long within) {
        this.within = within;
    }

    /**
     * Writes id as a long, selected as 1 or 0, then the time ints, three strings and two longs,
     * matching readFromParcel slot for slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(startHour);
        dest.writeInt(startMin);
        dest.writeInt(endHour);
        dest.writeInt(endMin);
        dest.writeString(startMode);
        dest.writeString(endMode);
        dest.writeString(weekdays);
        dest.writeLong(within);
        dest.writeLong(outer);
    }
}
