/*
 * Shows a dialog that edits a SaverModeBean in place and hands it to a listener on confirm. The
 * constructor stores the bean and context, and onCreate inflates the layout, fills the title field
 * and wires each settings row. A tap on a row's info_layout rewrites one bean field and refreshes
 * that row's item_info view. Brightness and screen timeout step through fixed value cycles, while
 * the other rows flip a boolean and swap between two icons. The OK handler copies the title back,
 * calls the listener given through setListener and bumps a counter in the SaverModel preferences;
 * cancel only dismisses.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.util.DateUtil;

/**
 * Dialog for creating a new saver mode; tapping a row cycles or toggles its setting.
 */
public final class SaveModeAddDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the edited bean when OK is tapped; it is the same object passed to the constructor,
     * not a copy.
     */
    public interface AddModeListener {
        void addMode(SaverModeBean saverModeBean);
    }

    /**
     * Row handlers edit this object directly, so the caller's bean reflects every tap even if the
     * dialog is later cancelled.
     */
    private SaverModeBean mode = null;
    private Context context = null;
    /**
     * Stays null until setListener is called; while null, OK only dismisses, reporting nothing and
     * leaving the counter untouched.
     */
    AddModeListener listener = null;

    public SaveModeAddDialog(Context context, SaverModeBean mode) {
        super(context, R.style.ProcessCleanDialog);
        // Clears the window background so only the inflated layout draws over the content behind
        // the dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Only ok_button and cancel_button are registered with this listener; any other id would
        // fall through with no effect.
        switch (view.getId()) {
            case R.id.ok_button: {
                if (null != listener) {
                    EditText editText = findViewById(R.id.header_edit);
                    // The title is read from the text field only at confirm time; typing alone
                    // never changes the bean.
                    mode.title = editText.getText().toString();
                    listener.addMode(mode);
                    SharedPreferences sp = context.getSharedPreferences("SaverModel", Context.MODE_PRIVATE);
                    // The counter defaults to 1 when the key is absent, so the first confirmed
                    // save stores 2, the next 3, and so on.
                    int num = sp.getInt("num", 1);
                    num++;
                    SharedPreferences.Editor editor = context.getSharedPreferences("SaverModel", Context.MODE_PRIVATE).edit();
                    editor.putInt("num", num);
                    // commit() writes synchronously, so the new count is stored before the dialog
                    // is dismissed.
                    editor.commit();
                }
                // Runs whether or not a listener was set, so OK always closes the dialog.
                dismiss();
                break;
            }
            case R.id.cancel_button: {
                dismiss();
                break;
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_mode_add);

        EditText editText = findViewById(R.id.header_edit);
        // Prefills the field with the bean's current title, so an untouched field keeps that title
        // on OK.
        editText.setText(mode.title);

        View brightness = findViewById(R.id.brightness_layout);
        brightness.findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);
        final TextView brightnessTv = brightness.findViewById(R.id.item_info);
        // The label starts as auto whatever mode.level holds; it only reflects the level after the
        // first tap.
        brightnessTv.setText(R.string.activity_savemode_auto);
        brightness.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the tapped info_layout, so item_info must sit inside it for this lookup to
                // find the label.
                TextView brightnessTv = v.findViewById(R.id.item_info);
                // Each tap advances the level one step through 0, 10, 20, 50, 100 and back to 0;
                // for example 20 becomes 50 and the label shows percent_s formatted with 50, while
                // 100 wraps to 0 and the label returns to the auto text.
                switch (mode.level) {
                    case 0:
                        mode.level = 10;
                        brightnessTv.setText(context.getString(R.string.percent_s, mode.level));
                        break;
                    case 10:
                        mode.level = 20;
                        brightnessTv.setText(context.getString(R.string.percent_s, mode.level));
                        break;
                    case 20:
                        mode.level = 50;
                        brightnessTv.setText(context.getString(R.string.percent_s, mode.level));
                        break;
                    case 50:
                        mode.level = 100;
                        brightnessTv.setText(context.getString(R.string.percent_s, mode.level));
                        break;
                    case 100:
                        mode.level = 0;
                        brightnessTv.setText(R.string.activity_savemode_auto);
                        break;
                    // A level outside the cycle, such as 30, matches no case, so taps leave both
                    // the value and the label unchanged.
                    default:
                        break;
                }
            }
        });
        final TextView brightnessName = brightness.findViewById(R.id.item_name);
        brightnessName.setText(R.string.brightness);

        View timeOut = findViewById(R.id.screen_timeout_layout);
        timeOut.findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);
        final TextView timeOutTv = timeOut.findViewById(R.id.item_info);
        // The label starts at 30 seconds whatever mode.timeout holds, until the first tap rewrites
        // it.
        timeOutTv.setText("30"+context.getString(R.string.activity_savemode_s));
        timeOut.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView timeOutTv = v.findViewById(R.id.item_info);
                // Timeout is kept in seconds and cycles 15, 30, 60, 120, 300, 600, 1800 and back
                // to 15; values of 60 and above are shown as hard-coded minute counts, so 120
                // becomes 300 and the label reads 5 plus the minutes string.
                switch (mode.timeout) {
                    case 15:
                        mode.timeout = 30;
                        timeOutTv.setText(new StringBuilder().append("30").append(context.getString(R.string.activity_savemode_s)).toString());
                        break;
                    case 30:
                        mode.timeout = 60;
                        timeOutTv.setText(new StringBuilder().append("1").append(context.getString(R.string.activity_savemode_min)).toString());
                        break;
                    case 60:
                        mode.timeout = 120;
                        timeOutTv.setText(new StringBuilder().append("2").append(context.getString(R.string.activity_savemode_min)).toString());
                        break;
                    case 120:
                        mode.timeout = 300;
                        timeOutTv.setText(new StringBuilder().append("5").append(context.getString(R.string.activity_savemode_min)).toString());
                        break;
                    case 300:
                        mode.timeout = 600;
                        timeOutTv.setText(new StringBuilder().append("10").append(context.getString(R.string.activity_savemode_min)).toString());
                        break;
                    case 600:
                        mode.timeout = 1800;
                        timeOutTv.setText(new StringBuilder().append("30").append(context.getString(R.string.activity_savemode_min)).toString());
                        break;
                    case 1800:
                        mode.timeout = 15;
                        timeOutTv.setText(new StringBuilder().append("15").append(context.getString(R.string.activity_savemode_s)).toString());
                        break;
                    // A timeout outside the cycle, such as 45, matches no case, so taps change
                    // nothing.
                    default:
                        break;
                }
            }
        });
        final TextView screenTimeoutName = timeOut.findViewById(R.id.item_name);
        screenTimeoutName.setText(R.string.screen_timeout);

        // The toggle rows share one pattern: the starting icon is picked from a bean flag,
        // item_info's text is emptied, and a tap flips the flag and picks the icon again. This
        // row, found by vibrate_layout and labeled vibrate, drives mode.wifiOff.
        View wifi = findViewById(R.id.vibrate_layout);
        final TextView wifiTv = wifi.findViewById(R.id.item_info);
        if (mode.wifiOff) {
            DateUtil.setSvg(wifiTv, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(wifiTv, context, R.xml.unselected_icon, 24.0F);
        }
        wifiTv.setText("");
        wifi.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping before choosing the icon makes the icon follow the new value, e.g.
                // false becomes true and selected1_icon is applied.
                mode.wifiOff = !mode.wifiOff;
                TextView wifiTv = v.findViewById(R.id.item_info);
                if (mode.wifiOff) {
                    DateUtil.setSvg(wifiTv, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(wifiTv, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });
        final TextView vibrateName = wifi.findViewById(R.id.item_name);
        vibrateName.setText(R.string.vibrate);

        // This row, found by wifi_layout and labeled wifi, drives mode.bluetoothOff.
        View mobileData = findViewById(R.id.wifi_layout);
        final TextView mobileDataTv = mobileData.findViewById(R.id.item_info);
        if (mode.bluetoothOff) {
            DateUtil.setSvg(mobileDataTv, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(mobileDataTv, context, R.xml.unselected_icon, 24.0F);
        }
        mobileDataTv.setText("");
        mobileData.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode.bluetoothOff = !mode.bluetoothOff;
                TextView mobileDataTv = v.findViewById(R.id.item_info);
                if (mode.bluetoothOff) {
                    DateUtil.setSvg(mobileDataTv, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(mobileDataTv, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });
        final TextView wifiName = mobileData.findViewById(R.id.item_name);
        wifiName.setText(R.string.wifi);

        // On API levels above KITKAT the mobile data row is hidden and gets no handler, so syncOff
        // keeps whatever value the bean arrived with.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.mobile_data_layout).setVisibility(View.GONE);
        } else {
            View dataLayout = findViewById(R.id.mobile_data_layout);
            final TextView dataTv = dataLayout.findViewById(R.id.item_info);
            if (mode.syncOff) {
                DateUtil.setSvg(dataTv, context, R.xml.selected1_icon, 24.0F);
            } else {
                DateUtil.setSvg(dataTv, context, R.xml.unselected_icon, 24.0F);
            }
            dataTv.setText("");
            dataLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reachable on KITKAT and below, where this row is visible.
                    mode.syncOff = !mode.syncOff;
                    TextView dataTv = v.findViewById(R.id.item_info);
                    if (mode.syncOff) {
                        DateUtil.setSvg(dataTv, context, R.xml.selected1_icon, 24.0F);
                    } else {
                        DateUtil.setSvg(dataTv, context, R.xml.unselected_icon, 24.0F);
                    }
                }
            });
            final TextView mobileDataName = dataLayout.findViewById(R.id.item_name);
            mobileDataName.setText(R.string.mobile_data);
        }

        // This row, found by bluetooth_layout and labeled bluetooth, drives mode.dataOff.
        View bluetooth = findViewById(R.id.bluetooth_layout);
        final TextView bluetoothTv = bluetooth.findViewById(R.id.item_info);
        if (mode.dataOff) {
            DateUtil.setSvg(bluetoothTv, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(bluetoothTv, context, R.xml.unselected_icon, 24.0F);
        }
        bluetoothTv.setText("");
        bluetooth.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode.dataOff = !mode.dataOff;
                TextView bluetoothTv = v.findViewById(R.id.item_info);
                if (mode.dataOff) {
                    DateUtil.setSvg(bluetoothTv, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(bluetoothTv, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });
        final TextView bluetoothName = bluetooth.findViewById(R.id.item_name);
        bluetoothName.setText(R.string.bluetooth);

        // This row, found by auto_sync_layout and labeled auto_sync, drives mode.vibrationOff.
        View gps = findViewById(R.id.auto_sync_layout);
        final TextView gpsTv = gps.findViewById(R.id.item_info);
        if (mode.vibrationOff) {
            DateUtil.setSvg(gpsTv, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(gpsTv, context, R.xml.unselected_icon, 24.0F);
        }
        gpsTv.setText("");
        gps.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode.vibrationOff = !mode.vibrationOff;
                TextView gpsTv = v.findViewById(R.id.item_info);
                if (mode.vibrationOff) {
                    DateUtil.setSvg(gpsTv, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(gpsTv, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });
        final TextView autoSyncName = gps.findViewById(R.id.item_name);
        autoSyncName.setText(R.string.auto_sync);

        // This row, found by haptic_layout and labeled haptic, drives mode.autoBrightnessOff.
        View power = findViewById(R.id.haptic_layout);
        final TextView powerTv = power.findViewById(R.id.item_info);
        if (mode.autoBrightnessOff) {
            DateUtil.setSvg(powerTv, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(powerTv, context, R.xml.unselected_icon, 24.0F);
        }
        powerTv.setText("");
        power.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode.autoBrightnessOff = !mode.autoBrightnessOff;
                TextView powerTv = v.findViewById(R.id.item_info);
                if (mode.autoBrightnessOff) {
                    DateUtil.setSvg(powerTv, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(powerTv, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });
        final TextView hapticName = power.findViewById(R.id.item_name);
        hapticName.setText(R.string.haptic);

        // This row, found by ring_layout and labeled toggle_phone_ring, drives
        // mode.backgroundRestricted.
        View ring = findViewById(R.id.ring_layout);
        final TextView ringTv = ring.findViewById(R.id.item_info);
        if (mode.backgroundRestricted) {
            DateUtil.setSvg(ringTv, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(ringTv, context, R.xml.unselected_icon, 24.0F);
        }
        ringTv.setText("");
        ring.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode.backgroundRestricted = !mode.backgroundRestricted;
                TextView ringTv = v.findViewById(R.id.item_info);
                if (mode.backgroundRestricted) {
                    DateUtil.setSvg(ringTv, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(ringTv, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });
        final TextView ringName = ring.findViewById(R.id.item_name);
        ringName.setText(R.string.toggle_phone_ring);

        // OK and cancel share the dialog's own onClick, which tells them apart by view id.
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * Must be called before the user taps OK for the bean to be reported and the counter bumped; a
     * later call only affects later taps.
     */
    public final void setListener(AddModeListener listener) {
        this.listener = listener;
    }

}
