/*
 * Lists each saved usage limit together with today's usage and the time left. onCreate loads the
 * limits from LocalService into limitList and sends message 2 to RefreshHandler. Message 2 fetches
 * today's usage on a background thread and also triggers an immediate message 1, so the list first
 * appears with the full limit as the remaining time. When the fetch returns, the result is copied
 * into usageList on the handler's thread and message 1 runs again, rebuilding itemList from both
 * lists and refreshing the adapter.
 */
package com.app.battery.pro.hizar.q.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.core.adapter.UsageLimitAdapter;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.data.model.database.UsageLimitBean;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.UsageStatsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UsageLimitListActivity extends StatusBarActivity implements View.OnClickListener {

    private View backView;
    /**
     * Created in onCreate on the main thread, so its messages and posted runnables run on the main
     * looper, where views can be touched.
     */
    RefreshHandler handler;
    private RecyclerView recyclerView;
    private View loadingLayout;
    private UsageLimitAdapter adapter;
    private LocalService localService;
    private ArrayList<UsageLimitBean> limitList = new ArrayList<>();
    ArrayList<UsageBean> usageList = new ArrayList<>();
    /**
     * The backing list shared with the adapter; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<UsageLimitAdapter.UsageLimitItem> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_limit);
        backView = findViewById(R.id.ll_back);
        recyclerView = findViewById(R.id.rv);
        loadingLayout = findViewById(R.id.loading_layout);
        backView.setOnClickListener(this);

        handler = new RefreshHandler(this);
        adapter = new UsageLimitAdapter(itemList,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        localService = LocalService.getInstance();
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // If anything in this block throws, message 2 is never sent, so the loading layout stays
        // visible and the list stays empty.
        try {
            ArrayList<UsageLimitBean> list = (ArrayList<UsageLimitBean>)localService.getAllUsageLimitList();
            limitList.clear();
            limitList.addAll(list);
            handler.sendEmptyMessage(2);
        } catch (Exception e) {}

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    static final class RefreshHandler extends Handler {
        /**
         * Held weakly, so pending messages do not keep a destroyed activity in memory.
         */
        private WeakReference<UsageLimitListActivity> activityRef;

        public RefreshHandler(UsageLimitListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final UsageLimitListActivity activity = activityRef.get();
            // Drops any message that arrives after the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 2: load today's usage in the background, 1: rebuild the list
            if (msg.what == 2) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Queries usage from DateUtil.getDayStartTime(0) up to the current time,
                        // off the main thread.
                        final ArrayList<UsageBean> data = UsageStatsUtils.getUsageData(activity, DateUtil.getDayStartTime(0), System.currentTimeMillis());
                        // Posting back hands the result to the handler's thread, so usageList is
                        // changed only there and never while message 1 is iterating over it.
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.usageList.clear();
                                activity.usageList.addAll(data);
                                activity.handler.sendEmptyMessage(1);
                            }
                        });
                    }
                });
                thread.start();
                // Builds the list right away from the limits alone, so remaining time equals the
                // full limit until the usage data arrives.
                activity.handler.sendEmptyMessage(1);
            } else if (msg.what == 1) {
                activity.itemList.clear();

                for (UsageLimitBean bean : activity.limitList) {
                    UsageLimitAdapter.UsageLimitItem item = new UsageLimitAdapter.UsageLimitItem();
                    item.packageName = bean.packageName;
                    item.limitTime = bean.dailyTimeLimit;
                    // The default for apps with no usage entry today: nothing used and the whole
                    // limit left.
                    item.remainingTime = bean.dailyTimeLimit;
                    String appName = DateUtil.getNameByPackage(activity,item.packageName);
                    // Falls back to the package name when no app name is found.
                    if (appName == null) {
                        appName = item.packageName;
                    }
                    item.name = appName;

                    for (UsageBean bean2 : activity.usageList) {
                        if (!TextUtils.isEmpty(bean.packageName) && bean.packageName.equals(bean2.packageName)) {
                            // The usage entry's lastUsedTime is shown as today's time and is
                            // subtracted from the limit.
                            item.todayTime = bean2.lastUsedTime;
                            // Example: a limit of 3,600,000 ms with 4,000,000 ms used gives
                            // −400,000, which is clamped to 0.
                            long rt = item.limitTime - bean2.lastUsedTime;
                            if (rt < 0) {
                                rt = 0;
                            }
                            item.remainingTime = rt;
                            // Only the first usage entry for the package counts.
                            break;
                        }
                    }
                    activity.itemList.add(item);
                }
                activity.loadingLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.adapter.notifyDataSetChanged();

            }
        }
    }
}
