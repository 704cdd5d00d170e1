/*
 * Stores the constructor's string in label; even null replaces the empty default.
 */
package com.app.battery.pro.hizar.core.settings;

public final class LabelHolder {
    public String label = "";

    public LabelHolder(String source) {
        this.label = source;
    }
}
