package com.app.battery.pro.hizar.q.activity;

import android.widget.ImageView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.bean.ItemListBean;
import com.app.battery.pro.hizar.cleaner.model.SectionGroup;
import com.app.battery.pro.hizar.cleaner.model.TreeNode;
import com.app.battery.pro.hizar.q.model.adapter.AppListAdapter;

final class BatterySaverActivity$2 implements AppListAdapter.CircleClickListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$2(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onClick(int i, ImageView imageView) {
        int i2 = R.drawable.item_selected;
        // Expects scanResult to have a first group whose first node holds an ItemListBean. Index i
        // must be within that bean's items, or get() throws.
        if (((CpuUsageBean) ((ItemListBean) ((TreeNode) ((SectionGroup) this.activity.scanResult.get(0)).getItems().get(0)).getContent()).items.get(i)).flagged) {
            ((CpuUsageBean) ((ItemListBean) ((TreeNode) ((SectionGroup) this.activity.scanResult.get(0)).getItems().get(0)).getContent()).items.get(i)).flagged = false;
            // A flagged item becomes unflagged here, so it shows the unselected icon. Otherwise i2
            // stays item_selected.
            i2 = R.drawable.item_unselected;
        } else {
            ((CpuUsageBean) ((ItemListBean) ((TreeNode) ((SectionGroup) this.activity.scanResult.get(0)).getItems().get(0)).getContent()).items.get(i)).flagged = true;
        }
        imageView.setImageResource(i2);
    }
}
