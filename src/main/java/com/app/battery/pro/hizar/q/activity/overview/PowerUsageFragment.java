/*
 * Builds a list of today's per-app power figures off the main thread and shows it with loading and
 * empty states. onCreate takes the LocalService singleton; onCreateView shows the loading view,
 * attaches a PowerAdapter to displayItems and starts a thread running loadTask. While holding the
 * service's monitor, loadTask fills loadedItems with an icon, a name and a two-decimal mAh text
 * per record, then posts message 1. uiHandler handles that message on its looper, moving
 * loadedItems into displayItems or showing the no-data view, so both lists are shared between the
 * worker and that looper.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.DetailsActivity;
import com.app.battery.pro.hizar.bean.AppPowerBean;
import com.app.battery.pro.hizar.bean.BatteryDetailItemBean;
import com.app.battery.pro.hizar.q.model.adapter.PowerAdapter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PowerUsageFragment extends Fragment {
    private View rootView;
    /** listview */
    private ListView listView;

    /**
     * Backing list the adapter reads; only uiHandler replaces its contents, and it notifies the
     * adapter right after.
     */
    private List<BatteryDetailItemBean> displayItems = new ArrayList<BatteryDetailItemBean>();

    /**
     * Filled by the loader thread, then copied into displayItems and cleared by uiHandler.
     */
    private List<BatteryDetailItemBean> loadedItems = new ArrayList<BatteryDetailItemBean>();
    /** adapter */
    private PowerAdapter adapter;

    /**
     * Starts at 3.8 and is overwritten from the host's touchY before items are built; a value of 0
     * skips building, so loadedItems stays empty and the no-data view appears.
     */
    private double batteryVoltage = 3.8;

    /**
     * Shown while loading and hidden once message 1 arrives.
     */
    private View loadingLayout;
    /**
     * Shown in place of the list when a load yields no items.
     */
    private View noDataLayout;

    /**
     * Puts the given index into the arguments under the key index.
     */
    public static PowerUsageFragment newInstance(int index) {
        PowerUsageFragment fragment = new PowerUsageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*********************** service task start *************************/
    private LocalService service = null;

    /*********************** service task end *************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a service here, onCreateView's load finds nothing to read.
        if ((getActivity() == null) || getActivity().isFinishing()) {
            return;
        }
        service = LocalService.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with the loading view visible and the list gone; uiHandler swaps them once
        // loading finishes.
        rootView = inflater.inflate(R.layout.fragment_center_layout, null);
        listView = rootView.findViewById(R.id.info_center_list);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        noDataLayout = rootView.findViewById(R.id.ll_no_data);
        loadingLayout.setVisibility(View.VISIBLE);
        adapter = new PowerAdapter(getActivity(), this.displayItems);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        // Loading starts once the adapter exists, since loadTask builds no items without it.
        new Thread(loadTask).start();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** loads today's power usage per app */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            try {
                // With no service, no message is sent and the loading view stays up.
                if (service != null) {
                    // add lock start
                    synchronized (service) {
                        // Locking the service object serializes this read with other code that
                        // synchronizes on the same instance.
                        List<AppPowerBean> loadedAppPowerBeans = service.findTodayAppPower();

                        // The message is built up front and sent even when the service returns
                        // null or no items are built, so the loading view is dismissed on those
                        // paths too.
                        Message msg = new Message();
                        msg.what = 1;

                        if (loadedAppPowerBeans != null) {
                            if ((getActivity() != null) && !getActivity().isFinishing()){
                                // Reads touchY from the host, which must be a DetailsActivity; any
                                // other host throws here, and the catch below means no message is
                                // sent.
                                batteryVoltage = ((DetailsActivity) getActivity()).touchY;
                            }


                            if (!(batteryVoltage == 0 || adapter == null)) {


                                // Cleared first so a repeated load does not append to old items.
                                loadedItems.clear();
                                for (int i = 0; i < loadedAppPowerBeans.size(); i++) {
                                    BatteryDetailItemBean item = new BatteryDetailItemBean();
                                    // If the activity goes away mid-loop the loop stops, and the
                                    // items built so far are still posted.
                                    if ((getActivity() == null) || getActivity().isFinishing()) {
                                        break;
                                    }
                                    item.icon = DateUtil.getPackageIcon(getActivity(),
                                            loadedAppPowerBeans.get(i).packageName);
                                    // Falls back to the system default app icon when no package
                                    // icon is returned.
                                    if (item.icon == null) {
                                        item.icon = getActivity().getResources().getDrawable(
                                                android.R.drawable.sym_def_app_icon);
                                    }
                                    String appName = DateUtil.getNameByPackage(getActivity(),
                                            loadedAppPowerBeans.get(i).packageName);
                                    // Falls back to the raw package name when no label is
                                    // returned.
                                    if (appName == null) {
                                        appName = loadedAppPowerBeans.get(i).packageName;
                                    }
                                    item.title = appName;

                                    // The English locale keeps the decimal point a period; with
                                    // the pattern 0.00 a value such as 1.234 prints as 1.23.
                                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
                                            .getInstance(Locale.ENGLISH);
                                    decimalFormat.applyPattern("0.00");
                                    item.title2 = "" + decimalFormat.format(DeviceUtils
                                            .getmAHUnit(loadedAppPowerBeans.get(i).percent));

                                    // Any value that rounds to 0.00 is shown as 0.01, so a listed
                                    // app never reads as zero.
                                    if(item.title2.equals("0.00")){
                                        item.title2 ="0.01";
                                    }

                                    item.title2 = item.title2 + " mAh";
                                    loadedItems.add(item);

                                }
                            }
                        }
                        // Sent while the lock is still held.
                        uiHandler.sendMessage(msg);
                    }

                }
                // add lock end
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // shows the loaded items on the main thread
    private Handler uiHandler = new Handler() {
        // Created with no looper argument, so it runs on the looper of the thread that constructs
        // the fragment.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadingLayout.setVisibility(View.GONE);
                // An empty load hides the list and shows the no-data view, leaving displayItems as
                // it was.
                if (loadedItems.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    // Copying and then clearing hands the loaded items to the adapter's list and
                    // leaves loadedItems empty for the next load.
                    displayItems.clear();
                    displayItems.addAll(loadedItems);
                    loadedItems.clear();
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
