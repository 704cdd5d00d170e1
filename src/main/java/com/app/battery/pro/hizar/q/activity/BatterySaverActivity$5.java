package com.app.battery.pro.hizar.q.activity;

import com.app.battery.pro.hizar.q.view.ScanView;

final class BatterySaverActivity$5 implements ScanView.AnimationEndListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$5(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onAnimatorEnd() {
        // Posts message 1 to uiHandler 200 ms after the scan animation ends.
        this.activity.uiHandler.sendEmptyMessageDelayed(1, 200L);
    }
}
