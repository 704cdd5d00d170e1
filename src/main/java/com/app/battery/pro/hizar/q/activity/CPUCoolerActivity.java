package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.badge.PowerBoostWindow;
import com.app.battery.pro.hizar.bean.AppOptionBean;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.core.adapter.CpuBoostAdapter;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.ScanView;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.RunningAppScanner;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU cooler: after a short scan it lists the running apps (all selected), stops the selected ones
 * and, when it stopped any, records the CPU temperature read after that, which MainActivity shows
 * for five minutes, then opens ResultActivity.
 */
public class CPUCoolerActivity extends StatusBarActivity implements View.OnClickListener {
    private final List<AppOptionBean> apps = new ArrayList<>();
    private int cpuTemp;
    /**
     * The scan animation and the scan data; the list shows when both are done.
     */
    private int pendingSteps = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);
        findViewById(R.id.action_title).setOnClickListener(this);
        findViewById(R.id.save_action).setOnClickListener(this);
        ScanView scanView = findViewById(R.id.sv);
        scanView.setCenterIcon(R.drawable.cool_down_big);
        // Two repeats of 1500 ms each, about 3 s in total, before the animation counts as one done
        // step.
        scanView.setDuring(1500L);
        scanView.setScanRepeatCount(2);
        scanView.setOnAnimatorEndListener(new ScanView.AnimationEndListener() {
            @Override
            public void onAnimatorEnd() {
                scanStepDone();
            }
        });
        scanView.startScan();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set on the worker thread and read on the UI thread only after the runOnUiThread
                // post that follows.
                cpuTemp = DeviceUtils.getCpuTemp(CPUCoolerActivity.this);
                LocalService service = LocalService.getInstance();
                final List<AppOptionBean> found = new ArrayList<>();
                for (CpuUsageBean bean : RunningAppScanner.getRunningAppData(CPUCoolerActivity.this, service != null ? service.findAllWhiteListPkgName() : null)) {
                    AppOptionBean option = new AppOptionBean();
                    option.versionName = bean.packageName;
                    option.label = bean.title;
                    found.add(option);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // apps is only touched on the UI thread, both here and in the click
                        // handlers.
                        apps.addAll(found);
                        scanStepDone();
                    }
                });
            }
        }).start();
    }

    private void scanStepDone() {
        // The pre-decrement turns 2 into 1 on the first finished step, which returns. Only the
        // second step reaches 0 and goes on.
        if (--pendingSteps > 0 || isFinishing()) {
            return;
        }
        // With nothing to list, the screen goes straight to the result, reporting 0 stopped apps.
        if (apps.isEmpty()) {
            cool();
            return;
        }
        findViewById(R.id.ll_scan_layout).setVisibility(View.GONE);
        findViewById(R.id.ll_main_body).setVisibility(View.VISIBLE);
        // The temperature line is shown only when a reading above 0 was taken.
        if (cpuTemp > 0) {
            ((TextView) findViewById(R.id.tv_cpu_temp)).setText(Html.fromHtml(getString(R.string.cpu_current_temp, cpuTemp + "\u2103")));
        }
        ((ListView) findViewById(R.id.lv_cpu_apps)).setAdapter(new CpuBoostAdapter(this, apps));
    }

    private void cool() {
        List<String> stopped = new ArrayList<>();
        for (AppOptionBean app : apps) {
            // visible marks a chosen app, and versionName holds its package name, as set in
            // onCreate.
            if (app.visible) {
                PowerBoostWindow.stopPackage(this, app.versionName);
                stopped.add(app.versionName);
            }
        }
        // The time and temperature are recorded only when at least one app was stopped.
        if (stopped.size() > 0) {
            BatterySaverActivity.saveAppCacheToSharePre(this, System.currentTimeMillis(), stopped);
            // The sensor's reading after the stop; 0 stays "no reading".
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("last_cpu_cooler_time", System.currentTimeMillis())
                    .putInt("last_cpu_cooler_temp", DeviceUtils.getCpuTemp(this)).apply();
        }
        Intent intent = new Intent(this, ResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("success_type", getString(R.string.cooling_success));
        intent.putExtra("desc", getString(R.string.has_killed_app, stopped.size()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_title:
                finish();
                return;
            case R.id.save_action:
                cool();
                return;
            default:
                return;
        }
    }
}
