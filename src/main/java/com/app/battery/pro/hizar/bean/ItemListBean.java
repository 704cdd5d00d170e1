package com.app.battery.pro.hizar.bean;

import java.util.List;

/**
 * Selectable group of CPU usage items; items starts null.
 */
public final class ItemListBean extends SelectableBean {

    public List<CpuUsageBean> items = null;
    public int rank = 0;

}
