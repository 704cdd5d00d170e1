/*
 * Shows a list of battery facts (health, temperature, full and current capacity, voltage and
 * technology) and rebuilds it on every battery-changed broadcast. onCreate builds the receiver and
 * onViewCreated finds the list view. onActivityCreated, which the fragment lifecycle runs after
 * the view exists, wraps the shared items list in an adapter and registers the receiver. Each
 * broadcast parses the intent into fields, writes the current capacity and voltage onto the host
 * DetailsActivity, posts a RefreshEvent, then refills items and notifies the adapter. onDestroy
 * unregisters the receiver.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.DetailsActivity;
import com.app.battery.pro.hizar.bean.BatteryDetailItemBean;
import com.app.battery.pro.hizar.core.settings.RefreshEvent;
import com.app.battery.pro.hizar.q.model.adapter.BatteryInfoAdapter;
import com.app.battery.pro.hizar.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public final class InfoFragment extends Fragment {
    /**
     * The same list is handed to the adapter in onActivityCreated, and the receiver clears and
     * refills it in place before notifying the adapter.
     */
    private List<BatteryDetailItemBean> items = new ArrayList<>();
    private BatteryInfoAdapter adapter;
    private ListView mListView;
    private BroadcastReceiver receiver;
    /**
     * Voltage in volts from the last battery broadcast; it is also passed to the host activity as
     * touchY.
     */
    private double voltage = 0;
    private String voltageText = "";
    private String temperatureText = "";
    /**
     * Current charge in mAh, estimated from the design capacity and the charge percent and floored
     * to a multiple of ten; it is also written to the host activity as touchX.
     */
    private double currentCapacity = 0;
    /**
     * Last EXTRA_HEALTH value, which stays 0 until a battery broadcast arrives.
     */
    private int health = 0;
    private String technology = "";
    private int lastBluetoothState = -1;
    private int bluetoothState = -1;
    private IntentFilter filter = new IntentFilter();
    /**
     * Design capacity in mAh, read once in onCreate and used as the base for currentCapacity.
     */
    private double batteryCapacity = 0;
    private BSApplication app;

    /**
     * Creates the fragment with the given position stored under the "index" argument key.
     */
    public static InfoFragment newInstance(int position) {
        InfoFragment infoFragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Adapter setup and registration are skipped when the activity is gone or finishing. The
        // receiver is then never registered, and the try block in onDestroy tolerates that.
        if (getActivity() != null && !getActivity().isFinishing()) {
            adapter = new BatteryInfoAdapter(getActivity(), items);
            mListView.setAdapter(adapter);
            // ACTION_BATTERY_CHANGED is a sticky broadcast. Registering therefore delivers the
            // current battery state to onReceive at once, so the list fills without waiting for
            // the next change.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The cast requires the application object to be a BSApplication. It supplies the
            // context for the capacity lookup and the Celsius setting read in onReceive.
            app = ((BSApplication) getActivity().getApplication());
            batteryCapacity = DeviceUtils.getBatteryCapacity(app);
            // The receiver is only created here and is registered later, in onActivityCreated,
            // once the adapter exists.
            receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String status = "";
                    if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                        int v = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                        // Readings of 1000 or more are treated as millivolts and readings under 10
                        // as volts. For example, 4123 gives "4.1V" and a voltage of 4.123, and 4
                        // gives "4.0V" and 4.0. String.format uses the default locale, so the
                        // decimal separator can be a comma.
                        voltageText = v < 1000 ? (v < 10 ? String.format("%.1fV", v / 1.0) : String.format("%.1fmV", v / 1.0)) : String
                                .format("%.1fV", v / 1000.0);
                        voltage = v < 1000 ? (v < 10 ? v / 1.0 : v / 100.0) : v / 1000.0;
                        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Zero or negative
                        // readings, and a missing extra (which defaults to 0), show the N/A
                        // string.
                        if (temperature > 0) {
                            // Integer division by ten at least once, then until the value is 100 or
                            // less. For example, 85 becomes 8, 315 becomes 31, and 1005 becomes 100
                            // and stops.
                            do {
                                temperature /= 10.0;
                            } while (temperature > 100);

                            // The unit follows the app's Celsius setting. The Fahrenheit value
                            // from DeviceUtils is cast to int, which drops any fraction.
                            if (app.isCelsiusLocal())
                                temperatureText = temperature + "°C";
                            else {
                                temperatureText = (int) DeviceUtils.temperatureConvert2Fahrenheit(temperature)+ "°F";
                            }
                        } else {
                            temperatureText = getString(R.string.na);
                        }

                        // Integer percent of full charge, truncated: a level of 150 on a scale of
                        // 200 gives 75.
                        int percent = level * 100 / scale;
                        // Scales the design capacity by the percent, truncates to int, then zeroes
                        // the last digit. For example, 3047 mAh at 57 percent gives 1736.79, then
                        // 1736, then 1730.
                        currentCapacity = (int) (batteryCapacity * percent / 100.0) / 10 * 10;
                        // Capacity and voltage are written to the host before the RefreshEvent is
                        // posted, so TimeFragment's handler reads the new capacity as touchX when
                        // it rebuilds its estimates. The cast requires the host to be a
                        // DetailsActivity.
                        if(getActivity() != null) {
                            DetailsActivity detailsActivity = (DetailsActivity) getActivity();
                            detailsActivity.touchX = currentCapacity;
                            detailsActivity.touchY = voltage;
                        }

                        de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent());
                        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                        // The fixed "Unknown" string stands in when the broadcast names no
                        // technology.
                        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                        if (technology == null) {
                            technology = getString(R.string.main_text_capacity_value);
                        }
                    } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        int preState = lastBluetoothState;
                    } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                        bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                        int preState = lastBluetoothState;
                    }

                    // Every row is rebuilt from the current field values on each broadcast, in
                    // this order: status, temperature, full capacity, current capacity, voltage,
                    // technology.
                    items.clear();

                    BatteryDetailItemBean statusBean = new BatteryDetailItemBean();
                    statusBean.title = getString(R.string.activity_detail_item_info_status);
                    status = "";
                    // The value 1 (BATTERY_HEALTH_UNKNOWN), and 0 before any battery broadcast,
                    // fall to the default.
                    switch (health) {
                        case BatteryManager.BATTERY_HEALTH_GOOD:
                            status = getString(R.string.battery_health_status_good);
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                            status = getString(R.string.battery_health_status_over_heat);
                            break;
                        case BatteryManager.BATTERY_HEALTH_DEAD:
                            status = getString(R.string.battery_health_status_dead);
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                            status = getString(R.string.battery_health_status_over_voltage);
                            break;
                        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                            status = getString(R.string.battery_health_status_unspecified);
                            break;
                        case BatteryManager.BATTERY_HEALTH_COLD:
                            status = getString(R.string.battery_health_status_cold);
                            break;
                        default:
                            status = getString(R.string.battery_health_status_unknown);
                            break;
                    }
                    statusBean.summary = status;
                    // Each of the six rows gets its own level number, from 0 to 5, and a drawable
                    // id in its health field.
                    statusBean.level = 0;
                    statusBean.health = R.drawable.health;
                    items.add(statusBean);

                    BatteryDetailItemBean equipmentTemperatureBean = new BatteryDetailItemBean();
                    equipmentTemperatureBean.title = getString(R.string.activity_detail_item_info_temperature);
                    equipmentTemperatureBean.level = 3;
                    equipmentTemperatureBean.summary = temperatureText;
                    equipmentTemperatureBean.health = R.drawable.temperture;
                    items.add(equipmentTemperatureBean);

                    BatteryDetailItemBean batteryCapacityBean = new BatteryDetailItemBean();
                    batteryCapacityBean.title = getString(R.string.activity_detail_item_info_full);
                    batteryCapacityBean.level = 1;
                    // The full-capacity row queries DeviceUtils again instead of reusing
                    // batteryCapacity, and truncates the value to a whole number of mAh.
                    batteryCapacityBean.summary = (long) DeviceUtils.getBatteryCapacity(app) + "mAh";
                    batteryCapacityBean.health = R.drawable.max_capacity;
                    items.add(batteryCapacityBean);

                    BatteryDetailItemBean currentBatteryCapacityBean = new BatteryDetailItemBean();
                    currentBatteryCapacityBean.title = getString(R.string.activity_detail_item_info_current);
                    currentBatteryCapacityBean.level = 2;
                    currentBatteryCapacityBean.summary = (long) currentCapacity + "mAh";
                    currentBatteryCapacityBean.health = R.drawable.current_capacity;
                    items.add(currentBatteryCapacityBean);

                    BatteryDetailItemBean voltageBean = new BatteryDetailItemBean();
                    voltageBean.title = getString(R.string.activity_detail_item_info_voltage);
                    voltageBean.level = 4;
                    voltageBean.summary = voltageText;
                    voltageBean.health = R.drawable.voltage;
                    items.add(voltageBean);

                    BatteryDetailItemBean technologyBean = new BatteryDetailItemBean();
                    technologyBean.title = getString(R.string.activity_detail_item_info_technology);
                    technologyBean.level = 5;
                    technologyBean.summary = technology;
                    technologyBean.health = R.drawable.technology;
                    items.add(technologyBean);

                    // Notifying the adapter makes the list view redraw from the refilled items.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            };
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout params from the container are not
        // applied. The list view inside it is looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_center_layout, null);
    }

    @Override
    public final void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example when onActivityCreated skipped setup. The exception is
            // printed and destruction continues.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before onActivityCreated, which needs mListView to attach the adapter.
        mListView = view.findViewById(R.id.info_center_list);
    }
}
