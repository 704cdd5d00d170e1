/*
 * Stores the constructor's string in text, replacing the empty default even with null.
 */
package com.app.battery.pro.hizar.core.settings;

public final class WhiteListAddEvent {
    public String text = "";

    public WhiteListAddEvent(String source) {
        this.text = source;
    }

}
