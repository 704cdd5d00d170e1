/*
 * Stores one boolean through setSwitcher; it starts false.
 */
package com.app.battery.pro.hizar.core.settings;

public final class VoiceSwitchEvent {
    private boolean switcher;

    public final void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

}
