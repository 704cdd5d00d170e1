/*
 * Estimates the device's present power draw and its remaining battery time. It sums per-component
 * figures for CPU, screen, radio, audio or video, Bluetooth, GPS and Wi-Fi. Each figure comes from
 * powerMap or the PowerProfile, and it counts only when the matching PowerState mode allows it,
 * using live readings from DeviceUtils or the Bluetooth adapter. getTotalWalt adds the components,
 * and getAvaiableTimeInHH divides a given power amount by that total to get hours and minutes.
 */
package com.app.battery.pro.hizar.bean;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DeviceUtils;

import java.util.HashMap;

public final class PowerCalculator {
    public Context context;

    /**
     * Supplies the per-step averages for cpu.active and radio.on.
     */
    private com.android.internal.os.PowerProfile powerProfile;
    public PowerState state;
    
    /**
     * Keyed by names such as cpu.idle, screen.on and cpu.speedsN. Every key a method reads must be
     * present, because a null value fails when unboxed to double.
     */
    public HashMap<String, Double> powerMap;
    
    /**
     * Static, so each new calculator overwrites this text for all instances.
     */
    public static String unavailableText;

    public PowerCalculator(Context context, HashMap<String, Double> powerMap,
            com.android.internal.os.PowerProfile powerProfile, PowerState state) {
        this.context = context;
        this.state = state;
        this.powerMap = powerMap;
        this.powerProfile = powerProfile;
        unavailableText = context.getString(R.string.unvailable);
    }

    /**
     * Starts from the step-0 cpu.active power. With appOnly, it takes the lowest positive step
     * power; for example, steps 100, 80 and 120 give 80. Otherwise, it takes the step whose
     * cpu.speedsN is nearest the current CPU frequency, and later steps win ties. Any failure,
     * such as a missing speed key, is swallowed and the value reached so far is returned.
     */
    private double getCpuPower(boolean appOnly) {
        double power = powerProfile.getAveragePower("cpu.active", 0);
        try {
            if (appOnly) {
                for (int i = 0; i < powerProfile.getNumSpeedStepsInCpuCluster(0); i++) {
                    double stepPower = powerProfile.getAveragePower("cpu.active", i);
                    if (stepPower <= power && stepPower > 0) {
                        power = stepPower;
                    }
                }
            } else {
                double currentCPUFreq = DeviceUtils.getCurrentCPUFreq();
                // Seeds the distance with step 0, so the <= test lets step 0 or a nearer later
                // step win.
                double nearestDiff = Math.abs(currentCPUFreq - powerMap.get("cpu.speeds0"));
                for (int i = 0; i < powerProfile.getNumSpeedStepsInCpuCluster(0); i++) {
                    double diff = Math.abs(currentCPUFreq - powerMap.get("cpu.speeds" + i));
                    if (diff <= nearestDiff) {
                        power = powerProfile.getAveragePower("cpu.active", i);
                        nearestDiff = diff;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return power;
    }

    /**
     * Type 4 counts audio power and type 5 counts video power; any other type adds nothing.
     */
    public final double calculateDSP() {
        switch (state.type) {
            case 4:
                return powerMap.get(com.android.internal.os.PowerProfile.POWER_AUDIO);
            case 5:
                return powerMap.get(com.android.internal.os.PowerProfile.POWER_VIDEO);
            default:
                return 0.0d;
        }
    }

    /**
     * gpsState 0 always counts gps.on. Mode 2 counts it only when GPS is reported on or the type
     * is 3. Other modes give zero.
     */
    public final double calculateGPS() {
        if (state.gpsState == 0 || (state.gpsState == 2 && (DeviceUtils.getGpsState(context)
                || state.type == 3))) {
            return powerMap.get("gps.on");
        }
        return 0.0d;
    }
    
    /**
     * A non-positive signalStrength uses radio.on level 2 alone, without radio.active.
     */
    public final double calculateRadio(int signalStrength) {
        // radioState 0, 2 and 3 estimate from signal strength, 1 uses the scanning figure, and any
        // other mode gives zero.
        switch (state.radioState) {
            case 0:
            case 2:
            case 3:
                int level = 2;

                if (signalStrength > 0) {
                    // Map the signal strength band to a radio.on power level
                    if (signalStrength < 50) {
                        level = 0;
                    } else if (signalStrength < 60) {
                        level = 1;
                    } else if (signalStrength >= 70) {
                        if (signalStrength < 80) {
                            level = 3;
                        } else if (signalStrength < 90) {
                            level = 4;
                        } else {
                            level = 0;
                        }
                    }
                    // Example: signalStrength = 75 gives level 3 plus radio.active. Values from
                    // 60 to 69 keep level 2, and 90 and above go back to level 0.
                    return powerProfile.getAveragePower("radio.on", level)
                            + powerMap.get("radio.active");
                } else {
                    return powerProfile.getAveragePower("radio.on", 2);
                }
            case 1:
                return powerMap.get("radio.scanning");
            default:
                return 0.0d;
        }
    }

    /**
     * Mode 0 counts wifi.on for WIFI_STATE_DISABLED and wifi.active for WIFI_STATE_ENABLED. Mode 2
     * counts only the enabled case.
     */
    public final double calculateWIFI() {
        double power = 0.0;
        if (state.wifiState == 0 || state.wifiState == 2) {
			// Wi-Fi states other than disabled and enabled, such as enabling, fall through to
			// zero.
			int wifiState = DeviceUtils.getWIFIState(context);
            if (wifiState != WifiManager.WIFI_STATE_DISABLED) {
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    return powerMap.get("wifi.active");
                }
            } else if (state.wifiState == 0) {
                return powerMap.get("wifi.on");
            }
        }
        return power;
    }
    
    /**
     * A positive bluetoothState is taken as an adapter state. Zero or less reads the default
     * adapter instead, and gives zero when there is none. Connected counts bluetooth.active and on
     * counts bluetooth.on. Off counts bluetooth.on only in mode 0. Any other state or mode gives
     * zero.
     */
    public final double calculateWaltBluetooth(int bluetoothState) {
        double power = 0.0;

        if (state.bluetoothState == 0 || state.bluetoothState == 2) {
            if (bluetoothState <= 0) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    return power;
                }
                bluetoothState = adapter.getState();
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_OFF:
                        // In mode 0 this falls through into STATE_ON, so an adapter that is off
                        // still counts bluetooth.on.
                        if (state.bluetoothState != 0) {
                            return power;
                        }
                    case BluetoothAdapter.STATE_ON:
                        return powerMap.get("bluetooth.on");
                    default:
                        return power;
                }
            }
            switch (bluetoothState) {
                case BluetoothAdapter.STATE_CONNECTED:
                    return powerMap.get("bluetooth.active");
                case BluetoothAdapter.STATE_OFF:
                    if (state.bluetoothState != 0) {
                        return power;
                    }
                case BluetoothAdapter.STATE_ON:
                    return powerMap.get("bluetooth.on");
                default:
                    return power;
            }
        }
        return power;
    }

    /**
     * cpuState 0 uses cpu.idle. State 1 uses cpu.awake, but when that is zero it falls through to
     * the profile-based step estimate that 2 and 3 use. Any other state gives zero.
     */
    public final double calculateWaltCPU(boolean appOnly) {
        double power;
        switch (state.cpuState) {
            case 0:
                return powerMap.get("cpu.idle");
            case 1:
                power = powerMap.get("cpu.awake");

                if (power != 0.0d) {
                    return power;
                }
            case 2:
            case 3:
                power = getCpuPower(appOnly);
                break;
            default:
                power = 0.0;
        }
        return power;
    }

    /**
     * Linear in brightness: screen.on plus lightness/255 of the gap to screen.full. Example: on
     * 100, full 300 and lightness 128 give 100 + 200*128/255 ≈ 200.4.
     */
    public final double calculateWaltScreen() {
        if (state.screenState == 0 || state.screenState == 2) {
            int lightness = DeviceUtils.GetLightness(context);
            double screenOn = powerMap.get("screen.on");
            double fullRange = powerMap.get("screen.full") - screenOn;
            double brightness = lightness;
            Double.isNaN(brightness);
            return (screenOn + ((fullRange * brightness) / 255.0));
        }
        return 0.0d;
    }

    /**
     * Divides power by the total draw to get hours, and turns the fraction into minutes; for
     * example, 3000 over 400 is 7.5 hours, giving {"7","30"}. A non-positive power or a negative
     * total returns a one-element array holding only the unavailable text.
     */
    public final String[] getAvaiableTimeInHH(double power, int signalStrength, int bluetoothState) {
        int minutes;
        int hours;
        double totalHours;

        if (power > 0.0d) {
            double totalWalt = getTotalWalt(signalStrength, bluetoothState);

            if (totalWalt < 0) {
                return new String[]{unavailableText};
            }
            totalHours = power / totalWalt;
            hours = (int) totalHours;
            double wholeHours = hours;
            Double.isNaN(wholeHours);
            minutes = (int) ((totalHours - wholeHours) * 60.0d);

            // Out-of-range hours are replaced by power over battery capacity times 36. This
            // includes Integer.MAX_VALUE, which the cast yields from the infinity of a zero total.
            if (hours >= 99 || hours < 0) {
                hours = (int) (power / DeviceUtils.getBatteryCapacity(context.getApplicationContext())
                        * 36.0d);
            }
            // Minutes become zero when above 60, as after an infinite quotient, or when hours is
            // still negative.
            minutes = (minutes > 60 || hours < 0) ? 0 : minutes;
            return new String[]{String.valueOf(hours), String.valueOf(minutes)};
        } else {
            return new String[]{unavailableText};
        }
    }

    /**
     * Type 1 selects the lowest-step CPU estimate and other types the frequency-matched one, and
     * then the seven components are summed. Each call reads live device state, so two calls can
     * differ.
     */
    public final double getTotalWalt(int signalStrength, int bluetoothState) {
        double cpuPower;

        if (state.type == 1) {
            cpuPower = calculateWaltCPU(true);
        } else {
            cpuPower = calculateWaltCPU(false);
        }

        return cpuPower
                + calculateWaltScreen()
                + calculateRadio(signalStrength)
                + calculateDSP()
                + calculateWaltBluetooth(bluetoothState)
                + calculateGPS()
                + calculateWIFI();
    }
}
