/*
 * Runnable that does nothing when this$0.pendingProcesses is empty. Otherwise it gathers their
 * package names in iteration order, passes that list to access$900 and then calls access$1200.
 */
package com.app.battery.pro.hizar.q.activity;

import com.app.battery.pro.hizar.bean.CpuUsageBean;

import java.util.ArrayList;

final class ShortCutOfQuickSavingActivity$5 implements Runnable {


    final ShortCutOfQuickSavingActivity this$0;

    ShortCutOfQuickSavingActivity$5(ShortCutOfQuickSavingActivity shortCutOfQuickSavingActivity) {
        super();
        this.this$0 = shortCutOfQuickSavingActivity;
    }

    @Override
    public final void run() {
        if (this.this$0.pendingProcesses.size() > 0) {
            ArrayList arrayList = new ArrayList<>();
            for (CpuUsageBean next : this.this$0.pendingProcesses) {
                arrayList.add(next.packageName);
            }
            ShortCutOfQuickSavingActivity.access$900(this.this$0, arrayList);
            ShortCutOfQuickSavingActivity.access$1200(this.this$0);
        }
    }
}
