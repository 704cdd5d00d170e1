/*
 * Summarises how a saver mode held in a SaverModeBean differs from the device's current settings
 * and lets the user accept it with the recovery button. The constructor only stores the context,
 * bean and mode type. onCreate wires the recovery and cancel buttons, then fills one row per
 * setting from DeviceUtils. Each row whose bean value differs from the device is coloured with
 * save_mode_settext_color and also makes changeStateView visible. Accepting passes bean and
 * modeType to the SaverModeApplyDialog.OnApplyListener given to setListener, and both buttons
 * dismiss the dialog.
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
 * Saver Mode Dialog box
 */
public final class SaverModeDialog extends Dialog {

    /**
     * Supplies the value for every row and is dereferenced throughout onCreate, so it must be
     * non-null when the dialog is shown.
     */
    private SaverModeBean bean = null;
    private Context context = null;
    /**
     * Assigned in onCreate together with cancelButton and changeStateView; all three are null
     * until then.
     */
    TextView recoveryButton;
    TextView cancelButton;
    /**
     * Shared change indicator. Each row that differs sets it to VISIBLE and nothing here hides it
     * again, so after onCreate it is visible if at least one row differs. Its starting visibility
     * comes from the layout.
     */
    View changeStateView;
    /**
     * Chooses the header text when bean.screenTimeout is 0; the default of -1 falls back to
     * bean.title.
     */
    private int modeType = -1;

    /**
     * Reuses the apply dialog's callback type; while it is null, the recovery button only
     * dismisses the dialog.
     */
    SaverModeApplyDialog.OnApplyListener listener = null;

    public SaverModeDialog(Context context, SaverModeBean bean, int modeType) {
        super(context, R.style.ProcessCleanDialog);
        // Makes the window's default background transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context = context;
        this.bean = bean;
        this.modeType = modeType;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findViewById below, which looks up views in dialog_save_mode.
        this.setContentView(R.layout.dialog_save_mode);

        recoveryButton = findViewById(R.id.save_mode_id_recovery);
        cancelButton = findViewById(R.id.save_mode_id_cancel);
        changeStateView = findViewById(R.id.save_mode_change_state);
        // Recovery calls the listener, if any, with the stored bean and mode type, and only then
        // dismisses.
        recoveryButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.applyMode(bean, modeType);
                }
                dismiss();
            }
        });
        // Cancel dismisses without calling the listener.
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        {
            // Brightness
            View brightnessView = findViewById(R.id.brightness_layout);
            TextView infoTextView = brightnessView.findViewById(R.id.item_info);
            // In the brightness row, bean.level is a percentage and 0 means automatic. The current
            // manual lightness becomes a percentage as lightness * 100 / 255 with integer
            // division.
            final boolean autoBrightness = DeviceUtils.isAutoBrightness(context);
            final int currentLightness = DeviceUtils.GetLightness(context);
            // With automatic brightness on, any non-zero level is a change to a fixed value, so it
            // reveals changeStateView.
            if (autoBrightness) {
                if (bean.level == 0) {
                    infoTextView.setText(R.string.activity_savemode_auto);
                } else {
                    changeStateView.setVisibility(View.VISIBLE);
                    infoTextView
                            .setText(context.getString(R.string.percent_s, bean.level));
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            } else {
                // With manual brightness, a level of 0 is a change to automatic. The tolerance
                // check below still runs afterwards.
                if (bean.level == 0) {
                    changeStateView.setVisibility(View.VISIBLE);
                    infoTextView.setText(R.string.activity_savemode_auto);
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
                // Accept an off-by-one difference from the current brightness percentage
                if (bean.level == ((currentLightness * 100) / 255 + 1) || bean.level == ((currentLightness * 100) / 255 - 1)
                        || bean.level == ((currentLightness * 100) / 255)) {
                    infoTextView
                            .setText(context.getString(R.string.percent_s, bean.level));
                } else {
                    // The level-0 test is repeated because a level of 0 also reaches here whenever
                    // the current percentage is 2 or more.
                    changeStateView.setVisibility(View.VISIBLE);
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
            // The device timeout is divided by 1000 and compared in seconds, so 60000 matches a
            // bean timeout of 60; any mismatch reveals changeStateView.
            if (DeviceUtils.getScreenOffTimeout(context) / 1000 != bean.timeout) {
                changeStateView.setVisibility(View.VISIBLE);
                infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
            }
            String numberText;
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
                // Unlike the apply dialog, unlisted timeouts still get text. Values of 60 or more
                // show whole minutes, truncated, so 90 shows 1min and 45 shows 45s. The units here
                // are literal text, not string resources.
                default:
                    int minute = bean.timeout / 60;
                    if (minute > 0) {
                        numberText = minute + "min";
                    } else {
                        numberText = bean.timeout + "s";
                    }
                    break;
            }
            infoTextView.setText(numberText);
            ((TextView) timeoutView.findViewById(R.id.item_name)).setText(R.string.screen_timeout);
        }

        {
            // Vibrate
            View vibrateView = findViewById(R.id.vibrate_layout);
            TextView infoTextView = vibrateView.findViewById(R.id.item_info);
            // The vibrate state is compared with bean.wifiOff. A mismatch says will be off or will
            // be on from the current state and reveals changeStateView; a match shows on or off
            // from the bean.
            boolean isVibrate = DeviceUtils.getVibrate(context);
            if (bean.wifiOff != isVibrate) {
                changeStateView.setVisibility(View.VISIBLE);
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
            // The wifi row uses bean.bluetoothOff and getWifiData. With the flag set, only 3
            // counts as unchanged; without it, only 1 does. Every other result is a change and
            // reveals changeStateView.
            int getWifiData = DeviceUtils.getWifiData(context);
            if (bean.bluetoothOff) {
                if (getWifiData == 3) {
                    infoTextView.setText(R.string.activity_savemode_on);
                } else {
                    infoTextView.setText(R.string.activity_savemode_willbeon);
                    changeStateView.setVisibility(View.VISIBLE);
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            } else {
                if (getWifiData == 1) {
                    infoTextView.setText(R.string.activity_savemode_off);
                } else {
                    changeStateView.setVisibility(View.VISIBLE);
                    infoTextView.setText(R.string.activity_savemode_willbeoff);
                    infoTextView.setTextColor(context.getResources().getColor(R.color.save_mode_settext_color));
                }
            }
            ((TextView) wifiView.findViewById(R.id.item_name)).setText(R.string.wifi);
        }

        // Mobile data is compared only up to KITKAT. On later versions the row is hidden, so it
        // can never reveal changeStateView there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            findViewById(R.id.mobile_data_layout).setVisibility(View.GONE);
        else {
            // Mobile data
            View syncView = findViewById(R.id.mobile_data_layout);
            TextView infoTextView = syncView.findViewById(R.id.item_info);
            boolean getMobileDataState = DeviceUtils.getMobileDataState(context, null);
            if (bean.syncOff != getMobileDataState) {
                changeStateView.setVisibility(View.VISIBLE);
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
            // The bluetooth state is compared with bean.dataOff under the same mismatch and match
            // rule as the vibrate row.
            boolean isBluetoothOn = DeviceUtils.getBluetoothStatus();
            if (isBluetoothOn != (bean.dataOff)) {

                changeStateView.setVisibility(View.VISIBLE);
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
            // The auto sync state is compared with bean.vibrationOff under the same rule.
            boolean getAutoSync = DeviceUtils.getAutoSync();
            if (getAutoSync != bean.vibrationOff) {
                changeStateView.setVisibility(View.VISIBLE);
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
            // The haptic row reads no device state, so it never colours its text or reveals
            // changeStateView.
            if (bean.autoBrightnessOff) {
                infoTextView.setText(R.string.activity_savemode_on);
            } else {
                infoTextView.setText(R.string.activity_savemode_off);
            }
            ((TextView) hapticView.findViewById(R.id.item_name)).setText(R.string.haptic);
        }

        {
            TextView headerTextView = findViewById(R.id.header_text);
            // Same header choice as the apply dialog: screenTimeout 1 gives default_mode, 0 picks
            // by modeType 0 to 2 or else bean.title, and any other value gives bean.title.
            if (bean.screenTimeout == 1) {// default
                headerTextView.setText(R.string.default_mode);
            } else if (bean.screenTimeout == 0) {
                switch (modeType) {
                    case 0:
                        headerTextView.setText(R.string.prolong);
                        break;

                    case 1:
                        headerTextView.setText(R.string.general);
                        break;

                    case 2:
                        headerTextView.setText(R.string.sleep);
                        break;
                    default:
                        headerTextView.setText(bean.title);
                        break;
                }
            } else {
                headerTextView.setText(bean.title);
            }
        }

        {
            // Ring
            View dataView = findViewById(R.id.ring_layout);
            TextView infoTextView = dataView.findViewById(R.id.item_info);

            // Check the ring status
            boolean getRingStatus = DeviceUtils.getRingStatus(context);

            if ((getRingStatus) != (bean.backgroundRestricted)) {
                changeStateView.setVisibility(View.VISIBLE);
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
    }

    /**
     * The recovery button's click handler reads the field when it is clicked, so this may be
     * called after show.
     */
    public final void setListener(SaverModeApplyDialog.OnApplyListener listener) {
        this.listener = listener;
    }
}
