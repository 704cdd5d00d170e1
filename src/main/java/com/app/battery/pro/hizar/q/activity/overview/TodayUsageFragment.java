/*
 * Shows a list of app usage records from DateUtil.getDayStartTime(0) up to now, loaded once per
 * fragment instance on a background thread. onCreateView inflates and caches the root view,
 * attaches a UsageAdapter to usageList and starts a thread that refills usageList from
 * UsageStatsUtils. That thread sums three totals over the records and inserts a head placeholder
 * at index 0. It then sends message 1 to UsageHandler, which takes the last item's totalUsage,
 * reveals the list and passes the totals to the adapter.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.core.adapter.UsageAdapter;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.UsageStatsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TodayUsageFragment extends Fragment {
    /** usage list */
    private RecyclerView recyclerView;
    /** item */
    ArrayList<UsageBean> usageList = new ArrayList<UsageBean>();
    /** adapter */
    private UsageAdapter adapter;
    /** result handler */
    UsageHandler handler;
    /**
     * Sum of each record's lastUsedTime; reset to 0 before each sum.
     */
    long totalDuration;
    /**
     * Sum of usageCount, with totalTraffic summing launchCount; unlike totalDuration neither is
     * reset, and they start from 0 because the loader runs once per instance.
     */
    long totalAmount;
    long totalTraffic;
    /**
     * Set by UsageHandler from the last list item's totalUsage and passed to the adapter as its
     * third total.
     */
    private long lastUsedTime;
    private View rootView;

    private View loadingLayout;

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so the views,
        // adapter and load thread are set up only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_usage, null);
            // loading view
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            // list view
            recyclerView = rootView.findViewById(R.id.rv);

            // The handler exists before the thread starts, since the thread sends to it when done.
            handler = new UsageHandler(this);

            adapter = new UsageAdapter(getActivity(), this.usageList);


            LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // getdata
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread stops without sending anything if the activity is gone, which
                    // leaves the loading view up.
                    if ((getActivity() == null) || getActivity().isFinishing()) {
                        return;
                    }
                    totalDuration = 0;
                    usageList.clear();
                    // Records cover the span from DateUtil.getDayStartTime(0) to the current time.
                    usageList.addAll(UsageStatsUtils.getUsageData(getActivity(),
                            DateUtil.getDayStartTime(0),
                            System.currentTimeMillis()));

                    for (int i = 0; i < usageList.size(); i++) {
                        UsageBean userBean = usageList.get(i);
                        totalDuration = totalDuration + userBean.lastUsedTime;
                        totalAmount = totalAmount + userBean.usageCount;
                        totalTraffic = totalTraffic + userBean.launchCount;
                    }
                    // A placeholder named head goes in at index 0 after the sums, so it adds
                    // nothing to the totals.
                    UsageBean userBean = new UsageBean();
                    userBean.appName = "head";
                    usageList.add(0, userBean);
                    handler.sendEmptyMessage(1);
                }
            }).start();

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the fragment through a weak reference so a pending message does not keep it alive; a
     * message arriving after the fragment is collected or its activity is finishing is dropped.
     */
    static final class UsageHandler extends Handler {
        private WeakReference<TodayUsageFragment> activityRef;

        public UsageHandler(TodayUsageFragment activity) {
            activityRef = new WeakReference<TodayUsageFragment>(activity);
        }

        @Override
        public void handleMessage(Message packet) {

            super.handleMessage(packet);
            TodayUsageFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if ((activity.getActivity() == null) || activity.getActivity().isFinishing()) {
                return;
            }
            switch (packet.what) {
                case 1:
                    // After a load the list holds at least the head placeholder, so this reads the
                    // last record, or the placeholder itself when no records came back.
                    if(activity.usageList.size()>0){
                        activity.lastUsedTime=activity.usageList.get(activity.usageList.size() - 1).totalUsage;
                    }

                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.adapter.setTotalData(activity.totalDuration, activity.totalAmount, activity.lastUsedTime);
                    activity.adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }
    }
}
