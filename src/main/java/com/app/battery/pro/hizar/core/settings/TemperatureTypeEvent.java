/*
 * Holds a type string behind a getter and setter, starting as "0"; the field is package-visible.
 */
package com.app.battery.pro.hizar.core.settings;

public final class TemperatureTypeEvent {
    String type = "0";

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
