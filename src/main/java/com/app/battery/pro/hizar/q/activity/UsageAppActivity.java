/*
 * Shows the usage details of one app, passed in as a parcelable extra, and lets the user set,
 * change or remove that app's daily time limit. onCreate fills the counters and builds an hourly
 * bar chart from the bean's hourlyUsage array. It then loads the saved limits from LocalService
 * and picks the one whose package matches the app. limitBean is the shared state: the dialog
 * callbacks and the remove button each read and replace it, and updateLimitViews redraws the limit
 * controls from it after every change.
 */
package com.app.battery.pro.hizar.q.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.data.model.database.UsageLimitBean;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.UsageStatsUtils;
import com.app.battery.pro.hizar.q.view.savemode.TimePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UsageAppActivity extends StatusBarActivity implements View.OnClickListener {

    private View backView;
    private TextView launchView;
    private TextView notificationView;
    private TextView timeView;
    private View contentView;
    private View loadingLayout;
    private BarChart barChart;
    /**
     * Set once from the "data" extra and read by every later step; the activity finishes when it
     * is missing.
     */
    private UsageBean usageBean;
    private LocalService localService;

    private View setTimeLayout;
    private View updateTimeLayout;
    private View removeTimeLayout;
    private TextView setTimeText;
    private TextView appNameView;

    /**
     * Holds every saved limit loaded from LocalService; it is used only in onCreate, to find this
     * app's entry.
     */
    private ArrayList<UsageLimitBean> limitList = new ArrayList<>();
    /**
     * The saved limit for this app, or null when none exists; both dialog callbacks create it on
     * demand and the remove button clears it.
     */
    private UsageLimitBean limitBean;
    /**
     * Created on the first set or update tap and then reused; its callback is replaced on each
     * tap, so the same dialog either saves a new limit or updates the existing one, depending on
     * which button opened it.
     */
    private TimePickerDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_app);
        if (getIntent().hasExtra("data")) {
            usageBean = getIntent().getParcelableExtra("data");
        }

        // Covers both a missing extra and an extra that unparcels to null; without a bean nothing
        // below can be filled, so the method returns right after finish to skip the rest of
        // onCreate.
        if (usageBean == null) {
            finish();
            return;
        }

        setTimeText = findViewById(R.id.tv_set_time);
        loadingLayout = findViewById(R.id.loading_layout);
        contentView = findViewById(R.id.sv_content);
        setTimeLayout = findViewById(R.id.ll_set_time);
        updateTimeLayout = findViewById(R.id.ll_update_time);
        removeTimeLayout = findViewById(R.id.ll_remove_time);
        backView = findViewById(R.id.ll_back);
        launchView = findViewById(R.id.tv_launch);
        notificationView = findViewById(R.id.tv_notification);
        timeView = findViewById(R.id.tv_time);
        barChart = findViewById(R.id.bc);
        appNameView = findViewById(R.id.tv_app_name);

        backView.setOnClickListener(this);
        setTimeLayout.setOnClickListener(this);
        updateTimeLayout.setOnClickListener(this);
        removeTimeLayout.setOnClickListener(this);

        // Concatenating with an empty string turns each count into text, because an int passed
        // alone to setText would be taken as a string resource id.
        launchView.setText(usageBean.launchCount + "");
        notificationView.setText(usageBean.usageCount + "");
        timeView.setText(UsageStatsUtils.formatTime(this, usageBean.lastUsedTime));
        appNameView.setText(usageBean.appName + "");

        barChart.setTouchEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(24);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        XAxis x = barChart.getXAxis();
        x.setTextColor(getResources().getColor(R.color.text_white_66a));
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        x.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // hour index shown as "HH:MM"
                DecimalFormat df = new DecimalFormat("00.00");
                // Example: the value 5 formats to "05.00" and becomes "05:00"; the value 13 gives
                // "13:00".
                return df.format(value).replace('.',':');
            }
        });
        YAxis y = barChart.getAxisLeft();
        y.setTextColor(getResources().getColor(R.color.text_white_66a));
        // Starting the Y axis at zero keeps bar heights proportional even when every hour has some
        // usage.
        y.setAxisMinimum(0f);
        y.setDrawGridLines(true);
        y.setDrawAxisLine(false);
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Each Y label is a usage amount turned into text by
                // UsageStatsUtils.formatTimeForChatY.
                return UsageStatsUtils.formatTimeForChatY(UsageAppActivity.this,value);
            }
        });
        barChart.getAxisRight().setEnabled(false);
        barChart.animateY(500);
        barChart.getLegend().setEnabled(false);
        barChart.setFitBars(true);
        // getBarData also attaches the data to the chart itself, and the object it returns is that
        // same data.
        barChart.setData(getBarData());

        localService = LocalService.getInstance();
        try {
            limitList.clear();
            // Any exception here leaves limitList empty, so the screen shows the no-limit state
            // instead of failing.
            ArrayList<UsageLimitBean> list = (ArrayList<UsageLimitBean>) localService.getAllUsageLimitList();
            if (list != null && !list.isEmpty()) {
                limitList.addAll(list);
            }
        } catch (Exception e) {}

        // There is no break, so if several saved limits share this package, the last one in the
        // list is used.
        for (UsageLimitBean bean : limitList) {
            if (usageBean.packageName.equals(bean.packageName)) {
                limitBean = bean;
            }
        }

        // Called even when limitBean is null, so the controls start in the set-time state.
        updateLimitViews(limitBean);

        // The content appears only after the chart and the limit views are filled, all of which
        // happens synchronously on the main thread.
        loadingLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        barChart.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows either the set-time entry when there is no limit, or the update and remove entries
     * along with the formatted current limit; in the null case setTimeText keeps whatever text it
     * already had.
     */
    private void updateLimitViews(UsageLimitBean limitBeans) {
        if (limitBeans != null) {
            setTimeLayout.setVisibility(View.GONE);
            updateTimeLayout.setVisibility(View.VISIBLE);
            removeTimeLayout.setVisibility(View.VISIBLE);
            setTimeText.setText(UsageStatsUtils.formatTime(this, limitBeans.dailyTimeLimit));
        } else {
            setTimeLayout.setVisibility(View.VISIBLE);
            updateTimeLayout.setVisibility(View.GONE);
            removeTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one bar per hourlyUsage element, with the element's index as x; for example, a
     * 24-element array gives bars at 0 to 23, labelled "00:00" to "23:00". It must run after
     * barChart is assigned, because it sets the data on the chart directly.
     */
    public BarData getBarData(){
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        for (int i = 0; i < usageBean.hourlyUsage.length; i++) {
            barEntries.add(new BarEntry(i * 1f, usageBean.hourlyUsage[i]));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "Data set");
        barDataSet.setColors(Color.parseColor("#FFCD32"));
        // Per-bar values are hidden, so only the axes show amounts.
        barDataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);
        barChart.setData(data);
        barChart.setFitBars(true);
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_set_time:
                if (timeDialog == null) {
                    timeDialog = new TimePickerDialog(this);
                }
                // The tap is skipped while the dialog is already open, so a new callback is never
                // installed over one still in use.
                if (!timeDialog.isShowing()) {
                    timeDialog.setCallBack(new TimePickerDialog.TimeSetListener() {
                        @Override
                        public void onSetTime(int hour, int min) {
                            // limit in milliseconds
                            long time = hour * 60 + min;
                            // Example: 1 h 30 min gives time = 90 and tt = 90 × 60 × 1000 =
                            // 5,400,000 ms.
                            long tt = 1 * time * 60 * 1000;

                            // A first-time limit gets a new bean keyed by this app's package, so
                            // the stored row can be matched to this app in onCreate later.
                            if (limitBean == null) {
                                limitBean = new UsageLimitBean();
                                limitBean.packageName = usageBean.packageName;
                            }
                            limitBean.dailyTimeLimit = tt;
                            // The view is refreshed before the save, and a save that throws is
                            // ignored, so the screen shows the new limit either way.
                            updateLimitViews(limitBean);

                            if (localService != null && limitBean != null) {
                                try {
                                    localService.saveUsageLimitItem(limitBean);
                                } catch (Exception e) {}

                            }
                        }
                    });
                    timeDialog.show();
                }
                break;
            case R.id.ll_update_time:
                if (timeDialog == null) {
                    timeDialog = new TimePickerDialog(this);
                }
                if (!timeDialog.isShowing()) {
                    // Uses the same conversion and bean handling as set-time; only the storage
                    // call differs, calling update instead of save.
                    timeDialog.setCallBack(new TimePickerDialog.TimeSetListener() {
                        @Override
                        public void onSetTime(int hour, int min) {
                            long time = hour * 60 + min;
                            long tt = 1 * time * 60 * 1000;
                            if (limitBean == null) {
                                limitBean = new UsageLimitBean();
                                limitBean.packageName = usageBean.packageName;
                            }
                            limitBean.dailyTimeLimit = tt;
                            updateLimitViews(limitBean);
                            if (localService != null && limitBean != null) {
                                try {
                                    localService.updateUsageLimitItem(limitBean);
                                } catch (Exception e) {}

                            }
                        }
                    });
                    timeDialog.show();
                }
                break;
            case R.id.ll_remove_time:
                // Deletes the stored limit when one is loaded; any exception thrown is ignored.
                if (localService != null && limitBean != null) {
                    try {
                        localService.deleteUsageLimitItem(limitBean);
                    } catch (Exception e) {}
                }
                // Clearing the field makes the next set-time tap build a fresh bean, and it
                // switches the controls back to the set-time state.
                limitBean = null;
                updateLimitViews(limitBean);
                break;
        }
    }
}
