package com.app.battery.pro.hizar.q.activity;

import android.view.View;

import com.app.battery.pro.hizar.q.view.ScanView;

final class BatterySaverActivity$4 implements ScanView.RepeatListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$4(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onRepeat(int i) {
        if (i == 1) {
            this.activity.loadingIcon1.setVisibility(View.GONE);
            this.activity.scanSuccessIcon1.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            this.activity.loadingIcon2.setVisibility(View.GONE);
            this.activity.scanSuccessIcon2.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            this.activity.loadingIcon3.setVisibility(View.GONE);
            this.activity.scanSuccessIcon3.setVisibility(View.VISIBLE);
        }
    }
}
