package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.battery.pro.hizar.q.R;

/**
 * First-run guide, shown once after the splash: a short tour of the features, then the dashboard.
 */
public class NewUserGuidActivity extends StatusBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guid);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
