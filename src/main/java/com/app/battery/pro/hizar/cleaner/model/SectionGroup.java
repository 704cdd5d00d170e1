/*
 * Binds ExpandableList to CountBean content with ItemListBean children, adding nothing of its own.
 */
package com.app.battery.pro.hizar.cleaner.model;

import com.app.battery.pro.hizar.bean.CountBean;
import com.app.battery.pro.hizar.bean.ItemListBean;

public final class SectionGroup extends ExpandableList<CountBean, ItemListBean> {
}
