/*
 * Wraps the shared AdPriorityManager lookup so that a missing list for a key comes back as a new
 * empty list instead of null.
 */
package com.app.battery.pro.hizar.util;

import android.support.c.channel.AdPriorityManager;

import java.util.ArrayList;
import java.util.List;

public final class PriorityUtils {
    public static List<String> getPriorityList(final String key) {
        final List<String> priorityList = AdPriorityManager.getInstance().getPriorityList(key, false);
        if (priorityList == null) {
            return new ArrayList<String>();
        }
        return priorityList;
    }
}
