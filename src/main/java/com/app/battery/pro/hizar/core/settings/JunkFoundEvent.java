/*
 * Wraps one public JunkSizeBean reference, null until a caller assigns it.
 */
package com.app.battery.pro.hizar.core.settings;

import com.app.battery.pro.hizar.bean.JunkSizeBean;

public final class JunkFoundEvent {
    public JunkSizeBean junkSize;

}
