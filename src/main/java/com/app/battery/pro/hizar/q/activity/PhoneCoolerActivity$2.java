/*
 * Listener that runs when the ScanView animation ends, and then hands control to the owning
 * PhoneCoolerActivity through its static access$500 helper.
 */
package com.app.battery.pro.hizar.q.activity;

import com.app.battery.pro.hizar.q.view.ScanView;

final class PhoneCoolerActivity$2
        implements ScanView.AnimationEndListener {
    final PhoneCoolerActivity activity;

    PhoneCoolerActivity$2(PhoneCoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimatorEnd() {
        PhoneCoolerActivity.access$500(activity);
    }
}
