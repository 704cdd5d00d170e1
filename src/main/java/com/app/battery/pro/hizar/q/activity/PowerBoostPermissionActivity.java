/*
 * Screen that checks, on its first resume after creation, whether BatterySaverAccessibilityService
 * is enabled. If it is, the screen closes; if not, it opens the accessibility settings and shows a
 * toast when that call reports success. The screen also closes on any activity result.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.battery.pro.hizar.q.service.BatterySaverAccessibilityService;
import com.app.battery.pro.hizar.q.view.CustomToast;

public class PowerBoostPermissionActivity extends StatusBarActivity {

    /**
     * Set in onCreate and cleared on the first onResume, so the check runs once per creation and
     * not on later resumes, such as returning from settings.
     */
    private boolean awaitingPermission = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        awaitingPermission = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (awaitingPermission) {
            awaitingPermission = false;
            if (!BatterySaverAccessibilityService.isEnabled(this
                    .getApplicationContext()))
            {
                if (BatterySaverAccessibilityService.showAccessibilitySettings(this))
                {
                    CustomToast msg = CustomToast.makeText(this, "",
                            4800);
                    msg.show();
                }
            } else
                finish();
            return;
        }
    }
}
