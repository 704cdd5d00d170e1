/*
 * Shows, before a saver mode is applied, how each device setting compares with the values held in
 * a SaverModeBean, and reports the user's confirmation to an OnApplyListener. The constructor only
 * stores the context, bean and mode type. onCreate then reads each current setting through
 * DeviceUtils and fills one row per setting with a name and an info text. It colours the info text
 * with save_mode_settext_color when the bean's value differs from the device. Only the OK button
 * passes bean and modeType to the listener set through setListener, and both buttons dismiss the
 * dialog.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.util.DeviceUtils;

/**
 * Acts as its own click listener; onCreate registers this instance on the OK and cancel buttons.
 */
public final class SaverModeApplyDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Supplies the value for every row and is dereferenced throughout onCreate, so it must be
     * non-null by the time the dialog is shown.
     */
    private SaverModeBean bean = null;
    private Context context = null;
    /**
     * Chooses the header text when bean.screenTimeout is 0: 0, 1 and 2 map to fixed strings, and
     * any other value, including this default of -1, falls back to bean.title.
     */
    private int modeType = -1;
    /**
     * Written and read only inside onCreate.
     */
    private TextView headerText;

    /**
     * Receives applyMode when OK is clicked; while it is null, OK only dismisses the dialog.
     */
    OnApplyListener listener = null;

    public SaverModeApplyDialog(Context context, SaverModeBean bean, int modeType) {
        super(context, R.style.ProcessCleanDialog);
        // Makes the window's default background transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context = context;
        this.bean = bean;
        this.modeType = modeType;
    }

    @Override
    public final void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than the two buttons match no case and do
        // nothing.
        switch (v.getId()) {
            case R.id.ok_button:
                if (listener != null) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // showing.
                    listener.applyMode(bean, modeType);
                }
                dismiss();
                break;
            case R.id.cancel_button:
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below looks up rows in
        // dialog_save_mode_apply.
        this.setContentView(R.layout.dialog_save_mode_apply);

        {
            // Brightness
            View brightnessView = findViewById(R.id.brightness_layout);
            TextView infoTextView = brightnessView.findViewById(R.id.item_info);
            // In the brightness row, bean.level is a percentage and 0 means automatic brightness.
            // The current lightness is turned into a percentage by integer division by 255, so 128
            // gives 12800 / 255 = 50.
            final boolean autoBrightness = DeviceUtils.isAutoBrightness(context);
            final int currentLightness = DeviceUtils.GetLightness(context);
            if (autoBrightness) {
                // With automatic brightness on, a level of 0 matches and shows the auto text
                // uncoloured. Any other level means a switch to a fixed percentage, so it is
                // coloured.
                if (bean.level == 0) {
                    infoTextView.setText(R.string.activity_savemode_auto);
                } else {
                    infoTextView
                            .setText(context.getString(R.string.percent_s, bean.level));
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            } else {
                // With manual brightness, a level of 0 shows the auto text coloured, but the check
                // below still runs. When the current percentage also computes to 0 (lightness 0 to
                // 2), that check replaces the text with the percent string and keeps the colour.
                if (bean.level == 0) {
                    infoTextView.setText(R.string.activity_savemode_auto);
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
                // show a percentage
                if (bean.level == ((currentLightness * 100) / 255)) {
                    infoTextView
                            .setText(context.getString(R.string.percent_s, bean.level));
                } else {
                    // Repeats the level-0 test because a level of 0 also reaches this branch after
                    // the block above.
                    infoTextView
                            .setText(bean.level != 0 ? context.getString(R.string.percent_s,
                                    bean.level) : context.getString(R.string.activity_savemode_auto));
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            }
            ((TextView) brightnessView.findViewById(R.id.item_name)).setText(R.string.brightness);
        }

        {
            // Display timeout
            View timeoutView = findViewById(R.id.screen_timeout_layout);
            TextView infoTextView = timeoutView.findViewById(R.id.item_info);
            // The device timeout is divided by 1000 and compared with bean.timeout in seconds, so
            // 30000 becomes 30 and matches a bean timeout of 30; a mismatch colours the row.
            if (DeviceUtils.getScreenOffTimeout(context) / 1000 != bean.timeout) {
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
            }
            String numberText = "";
            // Only these seven timeouts get a label, made of a number plus the seconds or minutes
            // string. For example, 300 gives "5" followed by the minutes string. Any other value
            // leaves the text empty.
            switch (bean.timeout) {
                case 15:
                    numberText = "15" + context.getString(R.string.activity_savemode_s);
                    break;
                case 30:
                    numberText = "30" + context.getString(R.string.activity_savemode_s);
                    break;
                case 60:
                    numberText = "1" + context.getString(R.string.activity_savemode_min);
                    break;
                case 120:
                    numberText = "2" + context.getString(R.string.activity_savemode_min);
                    break;
                case 300:
                    numberText = "5" + context.getString(R.string.activity_savemode_min);
                    break;
                case 600:
                    numberText = "10" + context.getString(R.string.activity_savemode_min);
                    break;
                case 1800:
                    numberText = "30" + context.getString(R.string.activity_savemode_min);
                    break;
            }
            infoTextView.setText(numberText);
            ((TextView) timeoutView.findViewById(R.id.item_name)).setText(R.string.screen_timeout);
        }

        {
            // Vibrate
            View vibrateView = findViewById(R.id.vibrate_layout);
            TextView infoTextView = vibrateView.findViewById(R.id.item_info);
            // The vibrate row compares the device vibrate state with bean.wifiOff. On a mismatch
            // the row is coloured and says the setting will be turned off if it is on now, or on
            // if it is off. On a match it shows on or off from the bean.
            boolean isVibrate = DeviceUtils.getVibrate(context);
            if (bean.wifiOff != isVibrate) {
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                if (isVibrate) {
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                }
                if (!isVibrate) {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                }
            } else if (bean.wifiOff) {
                infoTextView.setText(R.string.activity_savemode_on);
            } else {
                infoTextView.setText(R.string.activity_savemode_off);
            }
            ((TextView) vibrateView.findViewById(R.id.item_name)).setText(R.string.vibrate);
        }

        {
            // wifi
            View wifiView = findViewById(R.id.wifi_layout);
            TextView infoTextView = wifiView.findViewById(R.id.item_info);
            // The wifi row is driven by bean.bluetoothOff and the int from getWifiData. When the
            // flag is true, only a result of 3 shows on; when it is false, only 1 shows off. Every
            // other result is coloured and shown as will be on or will be off.
            int getWifiData = DeviceUtils.getWifiData(context);
            if (bean.bluetoothOff) {
                if (getWifiData == 3) {
                    infoTextView.setText(R.string.activity_savemode_on);
                } else {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            } else {
                if (getWifiData == 1) {
                    infoTextView.setText(R.string.activity_savemode_off);
                } else {
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            }
            ((TextView) wifiView.findViewById(R.id.item_name)).setText(R.string.wifi);
        }

        // The mobile data row is filled only up to KITKAT. On later versions it is hidden with
        // GONE and its state is never read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            findViewById(R.id.mobile_data_layout).setVisibility(View.GONE);
        else {
            // Mobile data
            View syncView = findViewById(R.id.mobile_data_layout);
            TextView infoTextView = syncView.findViewById(R.id.item_info);
            // Compares bean.syncOff with getMobileDataState, called with null as its second
            // argument. The labels follow the same mismatch and match rule as the vibrate row.
            boolean getMobileDataState = DeviceUtils.getMobileDataState(context, null);
            if (bean.syncOff != getMobileDataState) {
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                if (getMobileDataState) {
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                }
                if (!getMobileDataState) {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                }
            } else {
                if (bean.syncOff) {
                    infoTextView.setText(R.string.activity_savemode_on);
                } else {
                    infoTextView.setText(R.string.activity_savemode_off);
                }
            }
            ((TextView) syncView.findViewById(R.id.item_name)).setText(R.string.mobile_data);
        }

        {
            // Bluetooth
            View bluetoothView = findViewById(R.id.bluetooth_layout);
            TextView infoTextView = bluetoothView.findViewById(R.id.item_info);
            // The bluetooth state comes from getBluetoothStatus, which takes no context. It is
            // compared with bean.dataOff under the same mismatch and match rule.
            boolean isBluetoothOn = DeviceUtils.getBluetoothStatus();
            if (isBluetoothOn != (bean.dataOff)) {
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                if (isBluetoothOn) {
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                } else {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                }
            } else {
                if (bean.dataOff) {
                    infoTextView.setText(R.string.activity_savemode_on);
                } else {
                    infoTextView.setText(R.string.activity_savemode_off);
                }
            }

            ((TextView) bluetoothView.findViewById(R.id.item_name)).setText(R.string.bluetooth);
        }

        {
            // Auto Sync
            View syncView = findViewById(R.id.auto_sync_layout);
            TextView infoTextView = syncView.findViewById(R.id.item_info);
            // The auto sync state from getAutoSync is compared with bean.vibrationOff under the
            // same rule.
            boolean getAutoSync = DeviceUtils.getAutoSync();
            if (getAutoSync != bean.vibrationOff) {
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                if (getAutoSync) {
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                } else {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                }

            } else {
                if (bean.vibrationOff) {
                    infoTextView.setText(R.string.activity_savemode_on);
                } else {
                    infoTextView.setText(R.string.activity_savemode_off);
                }

            }
            ((TextView) syncView.findViewById(R.id.item_name)).setText(R.string.auto_sync);
        }

        {
            // Haptic
            View hapticView = findViewById(R.id.haptic_layout);
            TextView infoTextView = hapticView.findViewById(R.id.item_info);
            // The haptic row reads no device state, so it is never coloured and only shows on or
            // off from bean.autoBrightnessOff.
            if (bean.autoBrightnessOff) {
                infoTextView.setText(R.string.activity_savemode_on);
            } else {
                infoTextView.setText(R.string.activity_savemode_off);
            }
            ((TextView) hapticView.findViewById(R.id.item_name)).setText(R.string.haptic);
        }

        {
            // Header
            headerText = findViewById(R.id.header_text);
            // A bean.screenTimeout of 1 selects default_mode, 0 picks a string by modeType, and
            // any other value shows bean.title.
            if (bean.screenTimeout == 1) {// default
                headerText.setText(R.string.default_mode);
            } else if (bean.screenTimeout == 0) {
                // For example, modeType 2 shows sleep, and the constructor default of -1 falls to
                // default and shows bean.title.
                switch (modeType) {
                    case 0:
                        headerText.setText(R.string.prolong);
                        break;

                    case 1:
                        headerText.setText(R.string.general);
                        break;

                    case 2:
                        headerText.setText(R.string.sleep);
                        break;
                    default:
                        headerText.setText(bean.title);
                        break;
                }
            } else {
                headerText.setText(bean.title);
            }
        }

        {
            // Ring
            View dataView = findViewById(R.id.ring_layout);
            TextView infoTextView = dataView.findViewById(R.id.item_info);

            // Check the ring status
            boolean getRingStatus = DeviceUtils.getRingStatus(context);

            if ((getRingStatus) != (bean.backgroundRestricted)) {
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                if (getRingStatus) {
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                } else {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                }
            } else {
                if (bean.backgroundRestricted) {
                    infoTextView.setText(R.string.activity_savemode_on);
                } else {
                    infoTextView.setText(R.string.activity_savemode_off);
                }
            }

            ((TextView) dataView.findViewById(R.id.item_name)).setText(R.string.toggle_phone_ring);
        }

        {
            // Both buttons route to onClick above, which tells them apart by view id.
            findViewById(R.id.ok_button).setOnClickListener(this);
            findViewById(R.id.cancel_button).setOnClickListener(this);
        }
    }

    /**
     * onClick reads the field at click time, so this can be called before or after the dialog is
     * shown.
     */
    public final void setListener(OnApplyListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the same bean and mode type that were passed to the constructor.
     */
    public interface OnApplyListener {
        void applyMode(SaverModeBean bean, int modeType);
    }
}
