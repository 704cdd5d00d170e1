package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.FlurryUtils;

/**
 * The small prompt NotificationScheduler opens over other apps: "N apps are draining your
 * battery" (extra "app_size"), with Save leading to the battery saver and Later closing it.
 */
public class NotificationSaverSmallActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_saver_small);
        int appSize = getIntent().getIntExtra("app_size", 0);
        TextView message = findViewById(R.id.tv_saver_small_message);
        message.setText(Html.fromHtml(getString(R.string.consumption_apps_notify, appSize)));
        findViewById(R.id.btn_saver_small_save).setOnClickListener(this);
        findViewById(R.id.btn_saver_small_close).setOnClickListener(this);
        FlurryUtils.flurrySaveNotification("show");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_saver_small_save) {
            FlurryUtils.flurrySaveNotification("click");
            startActivity(new Intent(this, BatterySaverActivity.class));
        }
        finish();
    }
}
