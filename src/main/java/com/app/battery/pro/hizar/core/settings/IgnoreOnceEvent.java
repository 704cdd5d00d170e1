/*
 * Holds one public String, name, which stays null until assigned.
 */
package com.app.battery.pro.hizar.core.settings;

public final class IgnoreOnceEvent {
    public String name;
}
