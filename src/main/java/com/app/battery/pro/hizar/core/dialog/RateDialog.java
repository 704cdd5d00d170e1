/*
 * Holds one shared instance, returned by build(), that opens the rating dialog. showRateDialog
 * creates a RateDialog2 for the activity with remindEnabled as its second argument, blocks
 * dismissal by back press or outside touch, and shows it unless the activity is finishing; a
 * failed show is only printed.
 */
package com.app.battery.pro.hizar.core.dialog;

import android.app.Activity;

public final class RateDialog {
    private static final RateDialog instance = new RateDialog();
    private int firstThreshold = 10;
    private int secondThreshold = 10;
    private int starCutoff = 3;
    private int reasonCode = 1;
    private int noneValue = -1;
    private boolean remindEnabled = true;
    private boolean fiveStarSelected = false;

    private RateDialog() {
    }

    public static RateDialog build() {
        return instance;
    }

    public final void showRateDialog(Activity activity) {
        RateDialog2 rateDialog2 = new RateDialog2(activity, this.remindEnabled);
        rateDialog2.setCancelable(false);
        rateDialog2.setCanceledOnTouchOutside(false);
        if (activity.isFinishing()) {
            return;
        }
        try {
            rateDialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
