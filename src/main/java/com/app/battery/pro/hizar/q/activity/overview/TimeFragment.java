/*
 * Lists estimated usage times for the standby, wifi, gps, audio and video rows, plus voicecall and
 * videocall rows when a SIM is present. Each estimate comes from PowerCalculator, which uses the
 * device power profile, the current capacity held by the host DetailsActivity, the GSM signal
 * strength and the Bluetooth state. onViewCreated sets up the list, loads per-key average power
 * figures into mAveragePowerMap by reflection, starts the signal listener and Bluetooth receiver,
 * and builds the rows once. Rows are rebuilt on each RefreshEvent from EventBus, and on signal or
 * Bluetooth changes once both values have been reported. onDestroy stops the listener, the
 * subscription and the receiver.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.DetailsActivity;
import com.app.battery.pro.hizar.bean.BatteryDetailItemBean;
import com.app.battery.pro.hizar.bean.PowerCalculator;
import com.app.battery.pro.hizar.bean.PowerState;
import com.app.battery.pro.hizar.core.settings.RefreshEvent;
import com.app.battery.pro.hizar.q.model.adapter.TimeAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TimeFragment extends Fragment {
    /**
     * Stays -1 until the first signal report. With no SIM it stays -1 for good, because the
     * listener is never started.
     */
    private int signalStrength = -1;
    /**
     * Stays -1 until the first Bluetooth broadcast. It then holds an adapter state or a connection
     * state, depending on which broadcast came last.
     */
    private int bluetoothState = -1;
    /**
     * Cleared in onViewCreated when the SIM is absent or its state unknown. The call rows are then
     * left out and signal strength is not tracked.
     */
    private boolean hasSim = true;
    private TimeAdapter adapter = null;
    /**
     * Created in onViewCreated and shared with the adapter; it is null before that.
     */
    private List<BatteryDetailItemBean> items = null;
    private ListView mListView = null;
    private TelephonyManager mTelephonyManager;
    /**
     * Built in onViewCreated; loadPowerProfile reads it and every PowerCalculator receives it.
     */
    private com.android.internal.os.PowerProfile mPowerProfile = null;
    /**
     * Average power for each profile key, filled by loadPowerProfile and passed to every
     * calculator.
     */
    private HashMap<String, Double> mAveragePowerMap;

    /**
     * Fills one row's estimate. The row's level picks a fixed PowerState, and the calculator turns
     * the current capacity, signal strength and Bluetooth state into a result. A result of any
     * length other than one is read as two integers into the row's temperature and voltage fields,
     * with an empty summary. A one-element result, or a level with no case such as 15, shows the
     * N/A string. Nothing happens while the fragment is detached.
     */
    private void estimateTime(BatteryDetailItemBean bean) {
        if (getActivity() != null) {
            PowerCalculator calcualtor = null;
            switch (bean.level) {
                case 10:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(1, 1, 2,
                            1, 1, 4, 1));
                    break;
                case 11:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(2, 2, 2,
                            0, 1, 4, 1));
                    break;
                case 12:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(3, 0, 2,
                            1, 0, 4, 1));
                    break;
                case 13:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(4, 1, 2,
                            1, 1, 4, 1));
                    break;
                case 14:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(5, 0, 2,
                            1, 1, 4, 1));
                    break;
                case 16:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(7, 1, 2,
                            1, 1, 0, 1));
                    break;
                case 17:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(8, 0, 2,
                            1, 1, 2, 1));
                    break;
                case 18:
                    calcualtor = new PowerCalculator(getActivity(), mAveragePowerMap,
                            mPowerProfile, new PowerState(9, 0, 2,
                            1, 1, 4, 3));
                    break;
            }

            if (calcualtor != null) {
                // The cast requires the host to be a DetailsActivity; touchX is the current
                // capacity that InfoFragment writes there.
                String[] result = calcualtor.getAvaiableTimeInHH(((DetailsActivity) getActivity()).touchX, signalStrength, bluetoothState);
                if (result.length != 1) {
                    bean.summary = "";
                    // Integer.valueOf throws NumberFormatException if either part is not a plain
                    // integer.
                    bean.temperature = Integer.valueOf(result[0]);
                    bean.voltage = Integer.valueOf(result[1]);
                    return;
                }
            }
            bean.summary = getString(R.string.na);
        }
    }

    /**
     * getGsmSignalStrength reports 0 to 31, or 99 when unknown. A rebuild happens only after a
     * Bluetooth state is known and the adapter exists.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public final void onSignalStrengthsChanged(SignalStrength signalStrength_) {
            super.onSignalStrengthsChanged(signalStrength_);
            signalStrength = signalStrength_.getGsmSignalStrength();
            if (bluetoothState != -1) {
                if (adapter != null) {
                    buildItems();
                }
            }
        }
    };

    /**
     * Takes the Bluetooth state from either an on/off broadcast or a connection-state broadcast.
     * It rebuilds only when a signal strength has been reported and the adapter exists. Without a
     * SIM that never holds, so Bluetooth changes then show only at the next RefreshEvent.
     */
    BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The 0 default applies when the extra is missing.
                bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (signalStrength != -1) {
                    if (adapter != null) {
                        buildItems();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                if (signalStrength != -1) {
                    if (adapter != null) {
                        buildItems();
                    }
                }
            }
        }
    };

    //获取功耗配置文件信息
    private void loadPowerProfile() {
        // Starts a fresh map on each call. For every public static PowerProfile field whose name
        // begins with "POWER", the field's String value is the profile key, and each key maps to
        // its average power. A failure on one key is printed and skipped, so the rest still load.
        // If mPowerProfile is null, the map stays empty.
        mAveragePowerMap = new HashMap<String, Double>();

        Class<?> powerClass = com.android.internal.os.PowerProfile.class;
        for (Field field : powerClass.getDeclaredFields()) {
            int modifier = field.getModifiers();
            // Public static fields qualify. Final is not required: an instrumented copy of the
            // class, as on the Robolectric host, drops it from static fields.
            if ((modifier & (Modifier.STATIC | Modifier.PUBLIC)) == (Modifier.STATIC | Modifier.PUBLIC)) {
                String fieldName = field.getName();
                if (fieldName.startsWith("POWER")) {
                    if (mPowerProfile != null) {
                        try {
                            // For a static field, the argument to get is ignored, so passing the
                            // name acts like passing null.
                            String powerControlItem = (String) field.get(fieldName);
                            if ("cpu.speeds".equals(powerControlItem)) {
                                //获取CPU 频率档次
                                int numSpeedSteps = 1;
                                try {
                                    // Falls back to one step when the cluster query throws. Each
                                    // step is stored under the key plus its index, so three steps
                                    // give cpu.speeds0, cpu.speeds1 and cpu.speeds2.
                                    numSpeedSteps = mPowerProfile.getNumSpeedStepsInCpuCluster(0);
                                } catch (Exception e) {

                                }
                                for (int i = 0; i < numSpeedSteps; i++) {
                                    double averageValue = mPowerProfile.getAveragePower(
                                            powerControlItem, i);
                                    mAveragePowerMap.put(powerControlItem + i, averageValue);
                                }
                            } else {
                                double averageValue = mPowerProfile.getAveragePower(powerControlItem);
                                mAveragePowerMap.put(powerControlItem, averageValue);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    /**
     * Rebuilds every row in the shared list in a fixed order: levels 10, 18, 12, 13 and 14, then
     * 16 and 17 when a SIM is present. It returns early when detached, since getString and
     * estimateTime need an activity, and it relies on items and adapter from onViewCreated.
     */
    private void buildItems() {
        if (getActivity() == null)
            return;

        items.clear();

        BatteryDetailItemBean standByBean = new BatteryDetailItemBean();
        standByBean.title = getString(R.string.activity_detail_item_time_standby);
        standByBean.level = 10;
        standByBean.health = R.drawable.standby;
        estimateTime(standByBean);
        items.add(standByBean);

        BatteryDetailItemBean wifiBean = new BatteryDetailItemBean();
        wifiBean.title = getString(R.string.activity_detail_item_time_wifi);
        wifiBean.level = 18;
        wifiBean.health = R.drawable.wifi_icon;
        estimateTime(wifiBean);
        items.add(wifiBean);

        BatteryDetailItemBean gpsBean = new BatteryDetailItemBean();
        gpsBean.title = getString(R.string.activity_detail_item_time_gps);
        gpsBean.level = 12;
        gpsBean.health = R.drawable.detail_gps_icon;
        estimateTime(gpsBean);
        items.add(gpsBean);

        BatteryDetailItemBean audioBean = new BatteryDetailItemBean();
        audioBean.title = getString(R.string.activity_detail_item_time_audio);
        audioBean.level = 13;
        audioBean.health = R.drawable.audio_icon;
        estimateTime(audioBean);
        items.add(audioBean);

        BatteryDetailItemBean videoBean = new BatteryDetailItemBean();
        videoBean.title = getString(R.string.activity_detail_item_time_video);
        videoBean.level = 14;
        videoBean.health = R.drawable.video_icon;
        estimateTime(videoBean);
        items.add(videoBean);

        if (hasSim) {
            BatteryDetailItemBean voiceCallBean = new BatteryDetailItemBean();
            voiceCallBean.title = getString(R.string.activity_detail_item_time_voicecall);
            voiceCallBean.level = 16;
            voiceCallBean.health = R.drawable.voice_call;
            estimateTime(voiceCallBean);
            items.add(voiceCallBean);

            BatteryDetailItemBean videoCallBean = new BatteryDetailItemBean();
            videoCallBean.title = getString(R.string.activity_detail_item_time_videocall);
            videoCallBean.level = 17;
            videoCallBean.health = R.drawable.video_call;
            estimateTime(videoCallBean);
            items.add(videoCallBean);
        }

        // Notifying the adapter makes the list redraw from the refilled items.
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the fragment with the given position stored under the "index" argument key.
     */
    public static TimeFragment newInstance(int position) {
        TimeFragment timeGraphFragment = new TimeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        timeGraphFragment.setArguments(bundle);
        return timeGraphFragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids the exception that EventBus throws on a second
        // registration of the same subscriber.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as InfoFragment, whose info_center_list view holds the rows.
        return inflater.inflate(R.layout.fragment_center_layout, null);
    }

    @Override
    public final void onDestroy() {
        try {
            if (mTelephonyManager != null) {
                // LISTEN_NONE stops signal callbacks, and nulling the manager makes a repeated
                // call skip this block.
                mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                mTelephonyManager = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }

        try {
            // unregisterReceiver throws when the receiver was never registered, for example when
            // the view was never created, so the exception is printed and destruction continues.
            getActivity().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent. InfoFragment posts that event
     * after writing the new capacity to the host, so the rows are recomputed from the fresh value.
     */
    public final void onEventMainThread(RefreshEvent event) {
        buildItems();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup order matters here. The list and adapter must exist before any listener can call
        // buildItems, and the power profile must be loaded before the first estimate.
        mListView = getView().findViewById(R.id.info_center_list);
        items = new ArrayList<>();
        adapter = new TimeAdapter(getActivity(), items);
        mListView.setAdapter(adapter);
        // The internal platform PowerProfile class is built from the activity context, and
        // loadPowerProfile flattens its values into the map.
        mPowerProfile = new com.android.internal.os.PowerProfile(getActivity());
        loadPowerProfile();
        mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // An absent or unknown SIM state clears hasSim, which drops the call rows and skips the
        // signal listener.
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            hasSim = false;
        }

        if (hasSim)
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // Both adapter-state and connection-state broadcasts feed bluetoothReceiver.
        getActivity().registerReceiver(bluetoothReceiver, intentFilter);

        // First build. Its estimates use -1 for signal and Bluetooth until those values are
        // reported.
        buildItems();
    }
}
