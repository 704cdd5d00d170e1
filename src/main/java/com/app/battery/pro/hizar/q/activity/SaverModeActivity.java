/*
 * Lists power-saver modes in a RecyclerView backed by SaverModeAdapter, and fills the list only
 * once LocalService is available. onCreate tries to get the service directly, then starts a
 * background thread that polls for it and posts message 0. SaverModeHandler handles that message
 * on the main thread by hiding the loading view and loading the adapter. A local broadcast on
 * ScheduleKeys.refreshAdapterAction copies fresh enabled flags into rows that still match. The add
 * button, the back key and edit mode are linked through the adapter.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.core.adapter.SaverModeAdapter;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.service.LocalService;
import app.schedule.constants.ScheduleKeys;

import java.lang.ref.WeakReference;
import java.util.List;

public class SaverModeActivity extends StatusBarActivity implements View.OnClickListener {
    private Handler handler;

    private RecyclerView modeList;
    private ImageView addModeButton;
    private View loadingView;

    public LocalService localService = null;
    private SaverModeAdapter modeAdapter;

    /**
     * The handler is created here so that, through the no-argument Handler constructor, it binds
     * to the thread that creates the activity, which is the main thread; messages from
     * serviceWaiter therefore run on the UI thread.
     */
    public SaverModeActivity() {
        this.handler = new SaverModeHandler(this);
    }

    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (ScheduleKeys.refreshAdapterAction.equals(intent.getAction())) {
                if (localService != null) {
                    List<SaverModeBean> beans = localService.findAllSaverMode();
                    // Rows are compared by position, up to the shorter of the two lists. Example:
                    // 3 modes from the service and 2 rows in the adapter means only indices 0 and
                    // 1 are checked, and no rows are added or removed here.
                    for (int i = 0; i < beans.size() && i < modeAdapter.getBeans().size(); i++) {
                        SaverModeBean bean = beans.get(i);
                        SaverModeBean beanInAdapter = modeAdapter.getBeans().get(i);
                        if (bean.id == beanInAdapter.id && bean.title.equals(beanInAdapter.title)) {//条目没有变化
                            modeAdapter.getBeans().get(i).enabled = bean.enabled;//替换enabled
                            modeAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }

    };

    /**
     * Runs on its own thread. It sleeps 20 ms between LocalService.getInstance calls until the
     * service is non-null or the activity is finishing. If onCreate already got the service, the
     * loop body never runs and message 0 is posted at once.
     */
    private Runnable serviceWaiter = new Runnable() {
        @Override
        public final void run() {
            while (SaverModeActivity.this.localService == null && !isFinishing()) {
                SystemClock.sleep(20L);
                SaverModeActivity.this.localService = LocalService.getInstance();
            }
            if (!isFinishing())
                SaverModeActivity.this.handler.sendEmptyMessage(0);
        }
    };


    @Override
    public void onBackPressed() {
        // While the adapter is in edit mode, back only leaves edit mode instead of closing the
        // screen.
        if (modeAdapter != null && modeAdapter.isEditMode()) {
            modeAdapter.quitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_schedule_time:
                startActivity(new Intent(this, ScheduleByTimeActivity.class));
                break;
            case R.id.ll_schedule_power:
                startActivity(new Intent(this, ScheduleByPowerActivity.class));
                break;
            case R.id.iv_add_or_remove_new_mode:
                // One button does two jobs: in edit mode it removes a mode, otherwise it adds a
                // new one.
                if (modeAdapter.isEditMode()) {
                    modeAdapter.removeBean();
                } else {
                    modeAdapter.addNewBean();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver_mode_select);
        findViewById(R.id.iv_back).setOnClickListener(this);
        modeList = findViewById(R.id.rv_mode_list);
        modeAdapter = new SaverModeAdapter(this);
        addModeButton = findViewById(R.id.iv_add_or_remove_new_mode);
        loadingView = findViewById(R.id.v_loading_view);
        modeList.setHasFixedSize(true);
        modeList.setLayoutManager(new LinearLayoutManager(this));
        modeList.setAdapter(modeAdapter);
        addModeButton.setOnClickListener(this);
        findViewById(R.id.ll_schedule_time).setOnClickListener(this);
        findViewById(R.id.ll_schedule_power).setOnClickListener(this);
        localService = LocalService.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ScheduleKeys.refreshAdapterAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(modeReceiver, filter);
        new Thread(serviceWaiter).start();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate, so no refresh is delivered to a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(modeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Lets callers swap the add/remove button's image to the given drawable resource.
     */
    public void setIvAddMode(int resId) {
        addModeButton.setImageResource(resId);
    }

    static final class SaverModeHandler extends Handler {
        private WeakReference<SaverModeActivity> activityRef;

        SaverModeHandler(SaverModeActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Only message 0 is handled, and only while the activity is still alive; the adapter gets
         * the service before initContent loads every saved mode into it.
         */
        public final void handleMessage(Message msg) {
            SaverModeActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (msg.what == 0) {
                    activity.loadingView.setVisibility(View.GONE);
                    activity.modeList.setVisibility(View.VISIBLE);
                    activity.modeAdapter.setRemoteService(this.activityRef.get().localService);
                    activity.modeAdapter.initContent(this.activityRef.get().
                            localService.findAllSaverMode());
                } else {
                    super.handleMessage(msg);
                }
            }
        }
    }
}
