/*
 * Supplies a fresh list of folder path fragments under tencent directories. The list is built anew
 * on each call, so a caller may change it without affecting later calls.
 */
package com.app.battery.pro.hizar.util;

import java.util.ArrayList;
import java.util.List;

public final class IgnoredFolders {

    public static List<String> getIgnoreFolderList() {
        final List<String> list = new ArrayList<String>();
        list.add("/tencent/mobileQQ/diskcache");
        list.add("/tencent/QQjp/diskcache");
        list.add("/tencent/MobileQQi/diskcache");
        list.add("/tencent/QQLite/diskcache/");
        list.add("/tencent/blob/mqq");
        return list;
    }

}
