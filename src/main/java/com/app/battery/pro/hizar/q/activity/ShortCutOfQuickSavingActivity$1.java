/*
 * Runnable that rebuilds this$0.cardGroups from collectCleanableApps(). When that list is
 * non-empty, it adds one SectionGroup holding a level-0 CountBean and a single TreeNode, whose
 * rank-0 ItemListBean carries the whole list. In every case it ends by sending message 2 to
 * this$0.handler, so the handler is signalled even when cardGroups stays empty.
 */
package com.app.battery.pro.hizar.q.activity;

import com.app.battery.pro.hizar.bean.CountBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.SectionGroup;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

final class ShortCutOfQuickSavingActivity$1 implements Runnable {


    final ShortCutOfQuickSavingActivity this$0;

    ShortCutOfQuickSavingActivity$1(ShortCutOfQuickSavingActivity shortCutOfQuickSavingActivity) {
        super();
        this.this$0 = shortCutOfQuickSavingActivity;
    }

    @Override
    public final void run() {
        // The list is replaced before collecting, so groups from an earlier run are dropped.
        this.this$0.cardGroups = new ArrayList();
        List collectCleanableApps = this.this$0.collectCleanableApps();
        if (collectCleanableApps != null && collectCleanableApps.size() > 0) {

                SectionGroup group = new SectionGroup();
                CountBean list = new CountBean();
                list.level = 0;
                group.setContent(list);
                ItemListBean itemListBean = new ItemListBean();
                itemListBean.rank = 0;
                itemListBean.items = collectCleanableApps;
                TreeNode<ItemListBean> childNode = new TreeNode<>();
                childNode.setContent(itemListBean);
                group.add(childNode);
                this.this$0.cardGroups.add(group);


        }
        this.this$0.handler.sendEmptyMessage(2);
    }
}
