/*
 * Carries a fixed type plus per-component mode numbers that PowerCalculator reads to decide which
 * components add power. Only type is final; the modes are public and can change after
 * construction. The constructor overrides every field default.
 */
package com.app.battery.pro.hizar.bean;

public final class PowerState extends BaseBean {
     public int screenState = 0;
     public int cpuState = 2;
     public int bluetoothState = 1;
     public int gpsState = 1;
     public int radioState = 3;
     public int wifiState = 2;
     public final int type;
     public PowerState(int type, int screenState, int cpuState, int bluetoothState, int gpsState, int radioState, int wifiState) {
        this.type = type;
        this.screenState = screenState;
        this.cpuState = cpuState;
        this.bluetoothState = bluetoothState;
        this.gpsState = gpsState;
        this.radioState = radioState;
        this.wifiState = wifiState;
    }
}
