package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.badge.PowerBoostWindow;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.core.adapter.MemoryBoostAdapter;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.ScanView;
import com.app.battery.pro.hizar.util.RunningAppScanner;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory boost: after a short scan it lists the running apps (all selected), stops the selected
 * ones, records the boost time that MainActivity reads when any was stopped (memory shown lower for
 * five minutes) and the time that holds the quit prompt back, then opens ResultActivity.
 */
public class MemoryCleanActivity extends StatusBarActivity implements View.OnClickListener {
    private final ArrayList<CpuUsageBean> apps = new ArrayList<>();
    /**
     * The scan animation and the scan data; the list shows when both are done.
     */
    private int pendingSteps = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        findViewById(R.id.action_title).setOnClickListener(this);
        findViewById(R.id.save_action).setOnClickListener(this);
        ScanView scanView = findViewById(R.id.sv);
        scanView.setCenterIcon(R.drawable.ic_shandian);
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
                LocalService service = LocalService.getInstance();
                final List<CpuUsageBean> found = new ArrayList<>();
                for (CpuUsageBean bean : RunningAppScanner.getRunningAppData(MemoryCleanActivity.this, service != null ? service.findAllWhiteListPkgName() : null)) {
                    // Every running app starts selected.
                    bean.flagged = true;
                    found.add(bean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // apps is changed only on the UI thread. The scan thread fills its own
                        // list and hands it over here.
                        apps.addAll(found);
                        scanStepDone();
                    }
                });
            }
        }).start();
    }

    private void scanStepDone() {
        // Each of the two steps decrements once; only the second one goes on. Skipped when the
        // screen is already closing, for example after Back or an early Boost.
        if (--pendingSteps > 0 || isFinishing()) {
            return;
        }
        // With no running apps found, it goes straight to the result with 0 stopped.
        if (apps.isEmpty()) {
            boost();
            return;
        }
        findViewById(R.id.ll_scan_layout).setVisibility(View.GONE);
        findViewById(R.id.ll_main_body).setVisibility(View.VISIBLE);
        long total = SystemUtils.getTotalMemory(this);
        // Guards the division. For example, 4000 total with 1000 available shows 75.
        if (total > 0) {
            long used = Math.round((total - SystemUtils.getAvailMemory(this)) * 100d / total);
            ((TextView) findViewById(R.id.tv_memory_used)).setText(Html.fromHtml(getString(R.string.memory_boost_main_desc, String.valueOf(used))));
        }
        RecyclerView list = findViewById(R.id.rv_memory_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MemoryBoostAdapter(this, apps));
    }

    private void boost() {
        List<String> stopped = new ArrayList<>();
        for (CpuUsageBean app : apps) {
            if (app.flagged) {
                PowerBoostWindow.stopPackage(this, app.packageName);
                stopped.add(app.packageName);
            }
        }
        // The boost time is recorded only when an app was stopped. The quit-prompt time is always
        // recorded.
        if (stopped.size() > 0) {
            BatterySaverActivity.saveAppCacheToSharePre(this, System.currentTimeMillis(), stopped);
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_last_memory_boost_time", System.currentTimeMillis()).apply();
        }
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_memory_boost_quit_result_time", System.currentTimeMillis()).apply();
        Intent intent = new Intent(this, ResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("success_type", getString(R.string.memory_boost_success));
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
                // A tap before the scan ends finds apps still empty and stops nothing.
                boost();
                return;
            default:
                return;
        }
    }
}
