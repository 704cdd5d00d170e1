/*
 * Builds the view once and keeps it in rootView, so later onCreateView calls reuse it without
 * reloading. A background thread refills usageList, sums totals, inserts a header entry at index 0
 * and sends message 1. UsageHandler then swaps the loading view for the list and passes the totals
 * to the adapter. The list and the totals are shared between the worker thread and the main
 * thread, and the message marks the point where the data is ready.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.core.adapter.UsageAdapter;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.UsageStatsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows app usage from the start of the day six days ago to now. The data loads on a worker thread and reaches the
 * main thread through UsageHandler.
 */
public final class TodayUsageFragment2 extends Fragment {
    /**
     * Sum of usageCount across loaded entries. Unlike totalUsageTime, it is not reset before a
     * load.
     */
    long totalForegroundTime;
    /**
     * Sum of launchCount across loaded entries, also not reset before a load.
     */
    long totalSize;
    /**
     * Sum of each entry's lastUsedTime, reset to zero at the start of each load.
     */
    long totalUsageTime;
    private UsageAdapter adapter;
    UsageHandler handler;
    ArrayList<UsageBean> usageList = new ArrayList<>();
    /**
     * Set by the handler from the last list entry's totalUsage.
     */
    private long lastUsedTime;
    private View loadingLayout;
    private View rootView;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so layout params from the container are not applied.
            rootView = inflater.inflate(R.layout.fragment_today_usage, null);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            recyclerView = rootView.findViewById(R.id.rv);

            // Created with no looper argument on the thread running onCreateView, so its messages
            // are handled on that thread.
            handler = new UsageHandler(this);
            // The adapter holds the same usageList, so the worker's changes appear once
            // notifyDataSetChanged runs.
            adapter = new UsageAdapter(getActivity(), usageList);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // Skips the load if the fragment has no activity or its activity is finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    totalUsageTime = 0;
                    usageList.clear();
                    usageList.addAll(UsageStatsUtils.getUsageData(getActivity(), DateUtil.getDayStartTime(-6),
                            System.currentTimeMillis()));

                    for (int i = 0; i < usageList.size(); i++) {
                        UsageBean bean = usageList.get(i);
                        totalUsageTime += bean.lastUsedTime;
                        totalForegroundTime += bean.usageCount;
                        totalSize += bean.launchCount;
                    }
                    // The placeholder named "head" is inserted after the totals are summed, so it
                    // adds nothing to them.
                    UsageBean bean = new UsageBean();
                    bean.appName = "head";
                    usageList.add(0, bean);
                    // Message 1 is the only what value the handler acts on; it marks the load as
                    // complete.
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Static, and it holds the fragment only weakly, so a pending message does not keep the
     * fragment alive.
     */
    static final class UsageHandler extends Handler {
        private WeakReference<TodayUsageFragment2> fragmentRef;

        public UsageHandler(TodayUsageFragment2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TodayUsageFragment2 fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone or its activity is finishing are
            // dropped.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                if (msg.what == 1) {
                    if (fragment.usageList.size() > 0) {
                        // Because of the header, the list holds at least one entry after a load;
                        // if only the header exists, this reads the header's totalUsage.
                        fragment.lastUsedTime = fragment.usageList.get(fragment.usageList.size() - 1).totalUsage;
                    }
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.loadingLayout.setVisibility(View.GONE);
                    fragment.adapter.setTotalData(fragment.totalUsageTime, fragment.totalForegroundTime, fragment.lastUsedTime);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
