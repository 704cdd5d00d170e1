package com.app.battery.pro.hizar.core.settings;

/**
 * valueOne holds the section index, valueTwo the item index within it, and valueThree the detail
 * index within the item (-1 for the whole item).
 */
public final class CleanJunkEvent {
    public int valueOne = 0;
    public int valueTwo = 0;
    public int valueThree = 0;

    public CleanJunkEvent(int section, int item, int detail) {
        this.valueOne = section;
        this.valueTwo = item;
        this.valueThree = detail;
    }

}
