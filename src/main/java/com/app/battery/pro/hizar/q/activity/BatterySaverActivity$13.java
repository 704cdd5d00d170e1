package com.app.battery.pro.hizar.q.activity;

import android.content.pm.PackageInfo;

import java.util.List;

final class BatterySaverActivity$13 implements Runnable {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$13(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void run() {
        try {
            // If this call throws, ignoredPackages keeps its old contents. If a later step fails,
            // the set holds only the names added so far.
            List<PackageInfo> userInstalledPackages = this.activity.getUserInstalledPackages();
            // The set is rebuilt from scratch on each run, so removed packages drop out.
            this.activity.ignoredPackages.clear();
            for (PackageInfo packageInfo : userInstalledPackages) {
                this.activity.ignoredPackages.add(packageInfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
