package com.app.battery.pro.hizar.q.activity;

import android.view.View;

final class BatterySaverActivity$3 implements View.OnClickListener {
    final /* synthetic */ BatterySaverActivity activity;

    BatterySaverActivity$3(BatterySaverActivity batterySaverActivity) {
        this.activity = batterySaverActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each tap flips startupDone and applies the matching transition and icon rotation. Any
        // Throwable is swallowed, so a failing tap does nothing.
        try {
            if (this.activity.startupDone) {
                // Taps during an animation are dropped, so the state cannot flip halfway through.
                if (this.activity.animating) {
                    return;
                }
                // startupDone is flipped before the transition starts.
                this.activity.startupDone = false;
                this.activity.collapseAppList();
                this.activity.titleStateIcon.setRotation(180.0f);
                return;
            }
            if (this.activity.animating) {
                return;
            }
            this.activity.startupDone = true;
            this.activity.expandAppList();
            this.activity.titleStateIcon.setRotation(0.0f);
        } catch (Throwable unused) {
        }
    }
}
