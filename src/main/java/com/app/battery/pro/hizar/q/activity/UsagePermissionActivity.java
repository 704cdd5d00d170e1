/*
 * Asks the user to grant usage-access permission before showing the usage screens. OK opens the
 * system setting through PermissionHelper, and cancel closes the screen. onResume checks the
 * permission each time the screen comes back to the front, including after the settings page. Once
 * the permission is granted, it logs an analytics event, closes this screen and opens
 * UsageOverviewActivity.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.flurry.android.FlurryAgent;

public class UsagePermissionActivity extends StatusBarActivity implements View.OnClickListener {

    private TextView cancelButton;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_permission);
        cancelButton = findViewById(R.id.tv_cancel);
        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is also true on the first show if the permission was already granted, which sends
        // the user straight on.
        if (PermissionHelper.isAppUsageOpen(this)) {
            FlurryAgent.logEvent("open_app_usage_permission");
            // Finishing here keeps this prompt out of the back stack behind the overview.
            finish();
            Intent intent = new Intent(this, UsageOverviewActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                PermissionHelper.getUsageAccessSetting(this);
                break;
        }
    }
}
