package com.app.battery.pro.hizar.core.settings;

/**
 * valueOne holds the airplane argument, valueTwo brightness, and valueThree sound.
 */
public final class CleanJunkEvent {
    public int valueOne = 0;
    public int valueTwo = 0;
    public int valueThree = 0;

    public CleanJunkEvent(int airplane, int brightness, int sound) {
        this.valueOne = airplane;
        this.valueTwo = brightness;
        this.valueThree = sound;
    }

}
