/*
 * Holds one public String, title, starting empty rather than null.
 */
package com.app.battery.pro.hizar.core.settings;

public final class JunkScanPathEvent {
    public String title = "";

}
