/*
 * Fixes a ListView's height so that at most the given number of items fit without scrolling. It
 * inflates and measures each item through the adapter, sums their heights, adds a divider between
 * neighbours and writes the total into the view's layout params. Without an adapter nothing
 * changes.
 */
package com.app.battery.pro.hizar.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListHelper {

    /**
     * 按列表子元素个数设置高度
     *
     */
    public final void setListViewHeightBasedOnChildrenNumber(ListView listView, int number) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count && i < number; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With three 40 px items, number 5 and 2 px dividers, the height is 120 + 2*2 = 124. With
        // zero items or number 0, the factor is -1, and the height becomes minus one divider
        // height.
        params.height = totalHeight + (listView.getDividerHeight() * (Math.min(count, number) - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
