/*
 * Shows live battery state and a time estimate: onCreate registers a receiver on the host activity
 * for battery-changed and minute-tick broadcasts, and onDestroy unregisters it. Each battery
 * broadcast yields a percent, a capacity share read through the platform PowerProfile class, and
 * charging flags from the status and plug extras. These flags pick either a time to full from
 * fixed per-percent charge rates or a time left from a per-percent discharge rate chosen by
 * capacity band. The same pass starts or stops the light point and the pulsing lightning shadow,
 * whose animator and animating flag are shared state, and the receiver writes to views that are
 * only assigned in onCreateView.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.view.LightPointView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**battery charge screen*/
public final class BatteryChargeFragment extends Fragment {
    /**battery percent*/
    private TextView percentText;
    /**battery progress bar*/
    private ProgressBar batteryProgress;
    /**light point view*/
    private LightPointView lightPointView;
    /**lightning shadow*/
    private View lightningShadow;
    /**charge type*/
    private int chargeType = 0;
    /**remaining capacity*/
    private int remainingCapacity = 0;
    /**battery level*/
    private int batteryLevel = 0;
    /**textview for hour*/
    private TextView hourText;
    /**textview for minute*/
    private TextView minuteText;
    /**textview for charged*/
    private TextView fullChargedText;
    /**is charge or not*/
    private boolean charging = false;
    /**is full charge */
    private boolean fullCharge = false;
    /**current time*/
    private TextView timeText;
    /**observe battery change*/
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Runs on the main thread for both actions registered in onCreate; a battery broadcast
        // rewrites every label and both animations, while a tick only refreshes the clock.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the broadcast once the fragment is detached or its activity is finishing,
            // since the branches below call getActivity() for the application context.
            if ((getActivity() == null) || getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Level is scaled to a 0 to 100 percent, for example level 90 on a scale of 200
                // gives 90 * 100 / 200 = 45.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                batteryLevel = level * 100 / scale;
                percentText.setText(batteryLevel + "%");
                batteryProgress.setProgress(batteryLevel);

                lightPointView.setProgress(batteryLevel);
                // Turns the capacity from getBatteryCapacity into the share left at this percent,
                // truncated down to a multiple of 10: 4100 at 37% gives 4100 * 37 / 100 = 1517,
                // then 1510; a capacity read of 0 gives 0.
                remainingCapacity = (int) getBatteryCapacity(getActivity().getApplication());
                remainingCapacity = remainingCapacity * batteryLevel / 100;
                remainingCapacity = remainingCapacity / 10 * 10;
                // Only FULL and CHARGING count as charging, and only FULL sets fullCharge;
                // discharging, not-charging and unknown statuses clear both flags.
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                    case BatteryManager.BATTERY_STATUS_FULL:
                        charging = true;
                        fullCharge = true;
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        charging = true;
                        fullCharge = false;
                        break;
                    default:
                        charging = false;
                        fullCharge = false;
                        break;
                }
                // The plug extra refines the flags: a missing extra (-1) clears charging, AC sets
                // chargeType 0, USB and wireless set 1, and any other value, including 0 for
                // running on battery, leaves charging as the status gave it and chargeType from
                // the previous broadcast.
                switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                    case -1:
                        charging = false;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        chargeType = 0;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        chargeType = 1;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        chargeType = 1;
                        break;
                    default:
                        break;
                }

                // Four outcomes: charging below 80%, or charging at 80 to 100% without FULL
                // status, show the time to full and animate; FULL status or not charging show the
                // time left on battery and stop the animations.
                if (charging) {
                    if (batteryLevel < 80) {
                        try {
                            fullChargedText.setText(R.string.full_charged_title1_new);

                            long chargeCycleTime = 0;
                            // chargeType 0 (AC) uses 90,000 ms per percent, every other type
                            // 144,000 ms.
                            if (chargeType == 0) {
                                chargeCycleTime = getChargingTimeForOnePercent(true);
                            } else {
                                chargeCycleTime = getChargingTimeForOnePercent(false);
                            }

                            // Time to full is the per-percent rate times the missing percent: on
                            // AC at 45%, 90,000 * 55 = 4,950,000 ms, which getHMStringByTime
                            // splits into 1 hour and 23 minutes, shown as 01 and 23.
                            long[] timeToFull = getHMStringByTime(chargeCycleTime * (100 - batteryLevel));
                            // Hours and minutes are zero-padded to two digits; values of 10 or
                            // more print as they are.
                            if (timeToFull[0] < 10) {
                                hourText.setText("0" + timeToFull[0]);
                            } else {
                                hourText.setText("" + timeToFull[0]);
                            }
                            if (timeToFull[1] < 10) {
                                if (batteryLevel == 100) {
                                    minuteText.setText("15");
                                } else {
                                    minuteText.setText("0" + timeToFull[1]);
                                }
                            } else {
                                minuteText.setText("" + timeToFull[1]);
                            }

                            // Both animations are started on every charging broadcast;
                            // startLightningAnimation returns early while its flag is set, so
                            // repeated calls do not restart the pulse.
                            if (lightPointView != null) {
                                lightPointView.startLightPoint();
                            }
                            if (lightningShadow != null) {
                                startLightningAnimation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (batteryLevel <= 100) {
                        if (!fullCharge) {
                            try {
                                fullChargedText.setText(R.string.full_charged_title1_new);

                                long chargeCycleTime = 0;
                                if (chargeType == 0) {
                                    chargeCycleTime = getChargingTimeForOnePercent(true);
                                } else {
                                    chargeCycleTime = getChargingTimeForOnePercent(false);
                                }

                                long[] timeToFull = getHMStringByTime(chargeCycleTime * (100 - batteryLevel));
                                if (timeToFull[0] < 10) {
                                    hourText.setText("0" + timeToFull[0]);
                                } else {
                                    hourText.setText("" + timeToFull[0]);
                                }
                                if (timeToFull[1] < 10) {
                                    minuteText.setText("0" + timeToFull[1]);
                                } else {
                                    minuteText.setText("" + timeToFull[1]);
                                }

                                if (lightPointView != null) {
                                    lightPointView.startLightPoint();
                                }
                                if (lightningShadow != null) {
                                    startLightningAnimation();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // At FULL status the label switches to the second title and the
                                // time shown becomes the time left on battery: with a capacity
                                // from 3000 up to 4500 the rate is 1,296,000 ms per percent, so
                                // 100% gives 129,600,000 ms, split into 36 hours and 1 minute.
                                fullChargedText.setText(R.string.full_charged_title2_new);
                                long cycleTime = getDisChargingTimeForOnePercent(getActivity().getApplication());
                                long[] timeLeft = getHMStringByTime(cycleTime * batteryLevel);
                                if (timeLeft[0] < 10) {
                                    hourText.setText("0" + timeLeft[0]);
                                } else {
                                    hourText.setText("" + timeLeft[0]);
                                }
                                if (timeLeft[1] < 10) {
                                    minuteText.setText("0" + timeLeft[1]);
                                } else {
                                    minuteText.setText("" + timeLeft[1]);
                                }

                                // Stopping clears animating so a later charging broadcast can
                                // start the pulse again; the shadow is hidden because a cancelled
                                // animator leaves its alpha wherever the pulse stopped.
                                if (lightPointView != null) {
                                    lightPointView.stopLightPoint();
                                }
                                if (lightningShadow != null) {
                                    if (lightningShadow != null) {
                                        lightningShadow.setVisibility(View.INVISIBLE);
                                    }
                                    if (shadowAnimator.isRunning()) {
                                        shadowAnimator.cancel();
                                    }
                                    animating = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        // Not charging, including a missing plug extra, shows the same time-left
                        // estimate and stops the animations as in the FULL case.
                        fullChargedText.setText(R.string.full_charged_title2_new);
                        long cycleTime = getDisChargingTimeForOnePercent(getActivity().getApplication());
                        long[] timeLeft = getHMStringByTime(cycleTime * batteryLevel);
                        if (timeLeft[0] < 10) {
                            hourText.setText("0" + timeLeft[0]);
                        } else {
                            hourText.setText("" + timeLeft[0]);
                        }
                        if (timeLeft[1] < 10) {
                            minuteText.setText("0" + timeLeft[1]);
                        } else {
                            minuteText.setText("" + timeLeft[1]);
                        }

                        if (lightPointView != null) {
                            lightPointView.stopLightPoint();
                        }
                        if (lightningShadow != null) {
                            if (lightningShadow != null) {
                                lightningShadow.setVisibility(View.INVISIBLE);
                            }
                            if (shadowAnimator.isRunning()) {
                                shadowAnimator.cancel();
                            }
                            animating = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // ACTION_TIME_TICK arrives once a minute, so the clock label follows the minute
                // without polling.
                updateTime();
            }
        }
    };
       /**update time show*/
    private void updateTime() {
        // Formats the current time as 24-hour HH:mm in the default time zone.
        timeText.setText(getTimeString(System.currentTimeMillis(),"HH:mm"));
    }
      /**lightning animator*/
    private ObjectAnimator shadowAnimator;
    /**is lightning animator running*/
    private boolean animating = false;

    /**
     * The animator is created once and reused; it fades the shadow's alpha from 1.0 to 0.2 and
     * back over 2400 ms per cycle and repeats until cancelled. The animating flag makes calls
     * while it runs return early, and only the stop branches in the receiver clear it.
     */
    private void startLightningAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        if (shadowAnimator == null) {
            shadowAnimator = ObjectAnimator.ofFloat(lightningShadow, "alpha", 1.0f, 0.2f, 1.0f);
            shadowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            shadowAnimator.setDuration(1200 * 2);
        }
        lightningShadow.setVisibility(View.VISIBLE);
        shadowAnimator.start();
    }

    /**battery capacity*/
    public static double getBatteryCapacity(Context context) {
        // Reads the capacity through reflection on the platform's internal PowerProfile class,
        // calling getAveragePower with the battery.capacity key. Any failure is printed and leaves
        // 0; if construction fails the instance stays null, so the invoke also throws and 0 is
        // returned.
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double batteryCapacity = 0;
        try {
            batteryCapacity = (double) Class.forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }
   /**charge rate time*/
    public static long getChargingTimeForOnePercent(boolean isAc) {
        // Charging assumes a full charge takes 150 minutes on AC and 4 hours otherwise, so one
        // percent takes 90,000 ms or 144,000 ms.
        long unit = isAc ? 150 * 1000 * 60 : 4 * 1000 * 60 * 60;
        return unit / 100;
    }
  /**discharge rate time*/
    public static long getDisChargingTimeForOnePercent(Application app) {
        // A full discharge is taken as 26 hours below 3000, 36 hours below 4500 and 60 hours
        // otherwise, giving 936,000, 1,296,000 or 2,160,000 ms per percent; a capacity read of 0
        // falls into the first band.
        long unit = 0;
        double capacity = getBatteryCapacity(app);
        if (capacity < 3000) {
            unit = 26 * 1000 * 60 * 60;
        } else if (capacity < 4500) {
            unit = 36 * 1000 * 60 * 60;
        } else {
            unit = 60 * 1000 * 60 * 60;
        }
        return unit / 100;
    }
  /**splits a duration in milliseconds into hours and minutes, the minutes rounded up by one*/
    public static long[] getHMStringByTime(long time) {
        // Whole hours are taken first and the remainder gives the minutes, so minutes range from 1
        // to 60: 0 ms gives [0, 1], and 3,599,999 ms gives [0, 60].
        long h = time / (1000 * 60 * 60);
        long m = (time - h * 1000 * 60 * 60) / (1000 * 60) + 1;

        long[] r = new long[2];

        r[0] = h;
        r[1] = m;

        return r;
    }
 /**general time format string*/
  public static String getTimeString(long time,String format){
     // A new formatter is built on each call; the English locale fixes digits and names, and the
     // default time zone applies.
     SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
      return formatter.format(new Date(time));
    }
   /**root view*/
    private View rootView;
    /**create view*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here and held in fields for the receiver; hour and minute show N/A
        // until the first battery broadcast fills them, and the clock is set now rather than
        // waiting up to a minute for the first tick.
        rootView = inflater.inflate(R.layout.fragment_battery_charge, container, false);
        lightningShadow = rootView.findViewById(R.id.img_lightning_shadow);
        lightPointView = rootView.findViewById(R.id.lpv);
        batteryProgress = rootView.findViewById(R.id.batter_charge_pb);
        percentText = rootView.findViewById(R.id.tv_battery_percent);
        hourText = rootView.findViewById(R.id.text_full_charged_hour);
        minuteText = rootView.findViewById(R.id.text_full_charged_minute);
        fullChargedText = rootView.findViewById(R.id.full_charged_text);
        hourText.setText("N/A");
        minuteText.setText("N/A");
        timeText=rootView.findViewById(R.id.tv_time);
        updateTime();
        return rootView;
    }
/**created*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the host activity in onCreate, before onCreateView assigns
        // the views; ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered
        // right after registering.
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(batteryReceiver, batteryFilter);

    }
   /**destroy*/
    @Override
    public void onDestroy() {
        // Unregisters from the same activity it registered with; an exception, such as for a
        // receiver that is no longer registered, is ignored.
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
