package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

/**
 * The quit prompt MainActivity opens on Back, for result 99. It shows the layout given in
 * "layout_id" (with "long_data" junk bytes or "int_data" in its message), stamps the prompt's
 * time, and answers RESULT_FIRST_USER when the user quits; its other button opens the feature it
 * offers instead.
 */
public class QuitGuideActivity extends Activity implements View.OnClickListener {
    private int layoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutId = getIntent().getIntExtra("layout_id", R.layout.dialog_quit_clear_prompt);
        setContentView(layoutId);
        TextView message = findViewById(R.id.tv_quit_message);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = SharedPrefsUtils.getLocalStatShared(this).edit();
        if (layoutId == R.layout.dialog_quit_clear_prompt) {
            long junk = getIntent().getLongExtra("long_data", 0);
            message.setText(getString(R.string.quit_clear_prompt, DateUtil.valueToDiskSize(junk)));
            editor.putLong("stat_clean_quit_dialog_time", now);
        } else if (layoutId == R.layout.dialog_quit_memory_boost_prompt) {
            message.setText(getString(R.string.quit_memory_boost_prompt, getIntent().getIntExtra("int_data", 0)));
            editor.putLong("stat_memory_boost_quit_result_dialog_time", now);
        } else if (layoutId == R.layout.dialog_quit_cooling_prompt) {
            message.setText(getString(R.string.quit_cooling_prompt, getIntent().getIntExtra("int_data", 0)));
            editor.putLong("battery_cooling_quit_result_dialog_time", now);
        } else if (layoutId == R.layout.dialog_usage_prompt) {
            editor.putLong("usage_quit_guide_last_time", now);
        }
        editor.apply();
        findViewById(R.id.btn_quit).setOnClickListener(this);
        findViewById(R.id.btn_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_quit) {
            setResult(RESULT_FIRST_USER);
        } else if (layoutId == R.layout.dialog_ignore_battery_optimization_remind) {
            startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName())));
        } else if (layoutId == R.layout.dialog_quit_clear_prompt) {
            startActivity(new Intent(this, JunkCleanActivity.class));
        } else if (layoutId == R.layout.dialog_usage_prompt) {
            SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("usage_quit_guide", true).apply();
            startActivity(new Intent(this, UsagePermissionActivity.class));
        } else if (layoutId == R.layout.dialog_quit_memory_boost_prompt) {
            startActivity(new Intent(this, MemoryCleanActivity.class));
        } else if (layoutId == R.layout.dialog_quit_cooling_prompt) {
            startActivity(new Intent(this, PhoneCoolerActivity.class));
        }
        finish();
    }
}
