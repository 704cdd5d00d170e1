/*
 * Edits an existing saver mode in a dialog. The constructor clones the given bean into a draft,
 * and onCreate fills each row of the add-mode layout from that draft and wires taps that cycle or
 * flip its values. OK copies the draft's fields and the typed title back onto the original bean
 * and hands it to the EditListener. Cancel, or OK with no listener set, leaves the original bean
 * untouched. The bean is changed in place, so any caller holding the same reference also sees the
 * new values.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.util.DateUtil;

public final class SaverModeEditDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private SaverModeBean bean = null;
    /**
     * Package-private and set through setListener; OK writes changes back only when it is
     * non-null.
     */
    EditListener listener = null;
    // Working copy edited by the toggles; copied back into bean on OK
    private SaverModeBean draft = null;

    /**
     * The original bean is kept only for the final write-back, while every row works on the clone,
     * so closing without OK leaves bean as it was; how deep the copy goes depends on
     * SaverModeBean.clone.
     */
    public SaverModeEditDialog(Context context, SaverModeBean bean) {
        super(context, R.style.ProcessCleanDialog);

        // The transparent window background means only the layout's own drawn background shows
        // around the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context = context;
        this.bean = bean;

        this.draft = bean.clone();
    }

    @Override
    public final void onClick(View v) {
        // Only these two ids are handled; a click from any other view does nothing here.
        switch (v.getId()) {
            case R.id.ok_button:
                if (listener != null) {
                    // The title is read from the text field at confirm time rather than tracked in
                    // the draft, so typing needs no listener of its own.
                    EditText editText = findViewById(R.id.header_edit);

                    // screenTimeout, summary and enabled are copied too, although no row in this
                    // dialog changes them, so they keep the values the clone took from bean.
                    bean.vibrationOff = draft.vibrationOff;
                    bean.dataOff = draft.dataOff;
                    bean.level = draft.level;
                    bean.summary = draft.summary;
                    bean.autoBrightnessOff = draft.autoBrightnessOff;
                    bean.syncOff = draft.syncOff;
                    bean.enabled = draft.enabled;
                    bean.timeout = draft.timeout;
                    bean.screenTimeout = draft.screenTimeout;
                    bean.wifiOff = draft.wifiOff;
                    bean.bluetoothOff = draft.bluetoothOff;
                    bean.backgroundRestricted = draft.backgroundRestricted;

                    bean.title = editText.getText().toString();
                    listener.editMode(bean);
                }

                // Reached whether or not a listener was present, so OK always closes the dialog.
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
        setContentView(R.layout.dialog_save_mode_add);

        EditText editText = findViewById(R.id.header_edit);

        // Prefills the title field from the draft, which starts as the bean's current title.
        editText.setText(draft.title);

        View brightnessLayout = findViewById(R.id.brightness_layout);

        brightnessLayout.findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);

        TextView brightnessItemInfo = brightnessLayout.findViewById(R.id.item_info);

        // Level 0 stands for automatic brightness; any other value is shown through percent_s, for
        // example 50 is formatted as that string with 50.
        if (draft.level == 0) {
            brightnessItemInfo.setText(context.getString(R.string.activity_savemode_auto));
        } else {
            brightnessItemInfo.setText(context.getString(R.string.percent_s, draft.level));
        }

        // Cycles brightness: auto -> 10 -> 20 -> 50 -> 100 -> auto
        brightnessLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is looked up inside the tapped info_layout, which is the same
                // item_info view that was filled above.
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                // A level outside 0, 10, 20, 50 and 100 matches no case, so tapping leaves both
                // the draft and the label unchanged.
                switch (draft.level) {
                    case 0:
                        draft.level = 10;
                        itemInfoTextView.setText(context.getString(R.string.percent_s, draft.level));
                        break;
                    case 10:
                        draft.level = 20;
                        itemInfoTextView.setText(context.getString(R.string.percent_s, draft.level));
                        break;
                    case 20:
                        draft.level = 50;
                        itemInfoTextView.setText(context.getString(R.string.percent_s, draft.level));
                        break;
                    case 50:
                        draft.level = 100;
                        itemInfoTextView.setText(context.getString(R.string.percent_s, draft.level));
                        break;
                    case 100:
                        draft.level = 0;
                        // Wrapping back to 0 shows the auto text instead of a percentage.
                        itemInfoTextView.setText(R.string.activity_savemode_auto);
                        break;
                }
            }
        });

        TextView brightnessItemNameTextView = brightnessLayout.findViewById(R.id.item_name);
        brightnessItemNameTextView.setText(R.string.brightness);

        View screenTimeoutLayout = findViewById(R.id.screen_timeout_layout);

        screenTimeoutLayout.findViewById(R.id.arrow_down_image).setVisibility(View.VISIBLE);

        TextView screenTimeoutItemInfo = screenTimeoutLayout.findViewById(R.id.item_info);

        // Starts empty, so a timeout that matches no case below shows a blank label.
        String info = "";
        // The timeout is in seconds: values under 60 are shown with the seconds suffix and larger
        // ones as minutes, so 300 becomes "5" followed by the min string.
        switch (draft.timeout) {
            case 15:
                info = "15" + context.getString(R.string.activity_savemode_s);
                break;
            case 30:
                info = "30" + context.getString(R.string.activity_savemode_s);
                break;
            case 60:
                info = "1" + context.getString(R.string.activity_savemode_min);
                break;
            case 120:
                info = "2" + context.getString(R.string.activity_savemode_min);
                break;
            case 300:
                info = "5" + context.getString(R.string.activity_savemode_min);
                break;
            case 600:
                info = "10" + context.getString(R.string.activity_savemode_min);
                break;
            case 1800:
                info = "30" + context.getString(R.string.activity_savemode_min);
                break;
        }
        screenTimeoutItemInfo.setText(info);

        // Cycles the timeout in seconds: 15 -> 30 -> 60 -> 120 -> 300 -> 600 -> 1800 -> 15
        screenTimeoutLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                // As with brightness, a value not on the cycle, such as 45, matches nothing, so
                // taps never move it onto the cycle.
                switch (draft.timeout) {
                    case 15:
                        draft.timeout = 30;
                        itemInfoTextView.setText("30" + context.getString(R.string.activity_savemode_s));
                        break;
                    case 30:
                        draft.timeout = 60;
                        itemInfoTextView.setText("1" + context.getString(R.string.activity_savemode_min));
                        break;
                    case 60:
                        draft.timeout = 120;
                        itemInfoTextView.setText("2" + context.getString(R.string.activity_savemode_min));
                        break;
                    case 120:
                        draft.timeout = 300;
                        itemInfoTextView.setText("5" + context.getString(R.string.activity_savemode_min));
                        break;
                    case 300:
                        draft.timeout = 600;
                        itemInfoTextView.setText("10" + context.getString(R.string.activity_savemode_min));
                        break;
                    case 600:
                        draft.timeout = 1800;
                        itemInfoTextView.setText("30" + context.getString(R.string.activity_savemode_min));
                        break;
                    case 1800:
                        draft.timeout = 15;
                        itemInfoTextView.setText("15" + context.getString(R.string.activity_savemode_s));
                        break;
                }
            }
        });

        TextView screenTimeoutItemNameTextView = screenTimeoutLayout.findViewById(R.id.item_name);
        screenTimeoutItemNameTextView.setText(R.string.screen_timeout);

        // This vibrate_layout row, labelled with the vibrate string, reads and flips
        // draft.wifiOff. Each toggle row below follows the same pattern: selected1_icon when its
        // flag is true, unselected_icon when it is false.
        View vibrationLayout = findViewById(R.id.vibrate_layout);

        TextView vibrationItemInfo = vibrationLayout.findViewById(R.id.item_info);
        if (draft.wifiOff) {
            DateUtil.setSvg(vibrationItemInfo, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(vibrationItemInfo, context, R.xml.unselected_icon, 24.0F);
        }

        // Clears the info text so the row shows only what setSvg applied.
        vibrationItemInfo.setText("");

        vibrationLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first so the icon chosen below matches the new value.
                draft.wifiOff = !draft.wifiOff;
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                if (draft.wifiOff) {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });

        TextView vibrationItemNameTextView = vibrationLayout.findViewById(R.id.item_name);
        vibrationItemNameTextView.setText(R.string.vibrate);


        // The wifi_layout row, labelled with the wifi string, reads and flips draft.bluetoothOff.
        View wifiLayout = findViewById(R.id.wifi_layout);

        TextView wifiItemInfo = wifiLayout.findViewById(R.id.item_info);
        if (draft.bluetoothOff) {
            DateUtil.setSvg(wifiItemInfo, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(wifiItemInfo, context, R.xml.unselected_icon, 24.0F);
        }
        wifiItemInfo.setText("");

        wifiLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draft.bluetoothOff = !draft.bluetoothOff;
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                if (draft.bluetoothOff) {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });

        TextView wifiItemNameTextView = wifiLayout.findViewById(R.id.item_name);
        wifiItemNameTextView.setText(R.string.wifi);

        // The mobile data row exists only on KitKat and earlier. On any newer release it is hidden
        // and draft.syncOff keeps whatever value the clone had.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.mobile_data_layout).setVisibility(View.GONE);
        } else {
            View mobileDataLayout = findViewById(R.id.mobile_data_layout);

            TextView mobileDataItemInfo = mobileDataLayout.findViewById(R.id.item_info);
            if (draft.syncOff) {
                DateUtil.setSvg(mobileDataItemInfo, context, R.xml.selected1_icon, 24.0F);
            } else {
                DateUtil.setSvg(mobileDataItemInfo, context, R.xml.unselected_icon, 24.0F);
            }
            mobileDataItemInfo.setText("");

            mobileDataLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    draft.syncOff = !draft.syncOff;
                    TextView itemInfoTextView = view.findViewById(R.id.item_info);

                    if (draft.syncOff) {
                        DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                    } else {
                        DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                    }
                }
            });

            TextView mobileDataItemNameTextView = mobileDataLayout.findViewById(R.id.item_name);
            mobileDataItemNameTextView.setText(R.string.mobile_data);
        }


        // The bluetooth_layout row, labelled with the bluetooth string, reads and flips
        // draft.dataOff.
        View bluetoothLayout = findViewById(R.id.bluetooth_layout);

        TextView bluetoothItemInfo = bluetoothLayout.findViewById(R.id.item_info);
        if (draft.dataOff) {
            DateUtil.setSvg(bluetoothItemInfo, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(bluetoothItemInfo, context, R.xml.unselected_icon, 24.0F);
        }
        bluetoothItemInfo.setText("");

        bluetoothLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draft.dataOff = !draft.dataOff;
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                if (draft.dataOff) {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });

        TextView bluetoothItemNameTextView = bluetoothLayout.findViewById(R.id.item_name);
        bluetoothItemNameTextView.setText(R.string.bluetooth);


        // The auto_sync_layout row, labelled with the auto_sync string, reads and flips
        // draft.vibrationOff.
        View autoSyncLayout = findViewById(R.id.auto_sync_layout);

        TextView autoSyncItemInfo = autoSyncLayout.findViewById(R.id.item_info);
        if (draft.vibrationOff) {
            DateUtil.setSvg(autoSyncItemInfo, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(autoSyncItemInfo, context, R.xml.unselected_icon, 24.0F);
        }
        autoSyncItemInfo.setText("");

        autoSyncLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draft.vibrationOff = !draft.vibrationOff;
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                if (draft.vibrationOff) {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });

        TextView autoSyncItemNameTextView = autoSyncLayout.findViewById(R.id.item_name);
        autoSyncItemNameTextView.setText(R.string.auto_sync);

        // The haptic_layout row, labelled with the haptic string, reads and flips
        // draft.autoBrightnessOff.
        View hapticLayout = findViewById(R.id.haptic_layout);

        TextView hapticItemInfo = hapticLayout.findViewById(R.id.item_info);
        if (draft.autoBrightnessOff) {
            DateUtil.setSvg(hapticItemInfo, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(hapticItemInfo, context, R.xml.unselected_icon, 24.0F);
        }
        hapticItemInfo.setText("");


        hapticLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draft.autoBrightnessOff = !draft.autoBrightnessOff;
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                if (draft.autoBrightnessOff) {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });

        TextView hapticNameTextView = hapticLayout.findViewById(R.id.item_name);
        hapticNameTextView.setText(R.string.haptic);


        // The ring_layout row, labelled with toggle_phone_ring, reads and flips
        // draft.backgroundRestricted.
        View ringLayout = findViewById(R.id.ring_layout);

        TextView ringInfo = ringLayout.findViewById(R.id.item_info);
        if (draft.backgroundRestricted) {
            DateUtil.setSvg(ringInfo, context, R.xml.selected1_icon, 24.0F);
        } else {
            DateUtil.setSvg(ringInfo, context, R.xml.unselected_icon, 24.0F);
        }
        ringInfo.setText("");

        ringLayout.findViewById(R.id.info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                draft.backgroundRestricted = !draft.backgroundRestricted;
                TextView itemInfoTextView = view.findViewById(R.id.item_info);

                if (draft.backgroundRestricted) {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.selected1_icon, 24.0F);
                } else {
                    DateUtil.setSvg(itemInfoTextView, context, R.xml.unselected_icon, 24.0F);
                }
            }
        });

        TextView ringNameTextView = ringLayout.findViewById(R.id.item_name);
        ringNameTextView.setText(R.string.toggle_phone_ring);

        // Both buttons go through this dialog's onClick, which tells them apart by id.
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener. OK reads the field at the moment it is pressed, so setting it
     * after show but before that press still takes effect.
     */
    public final void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the same bean instance that was passed to the constructor, with its fields already
     * overwritten.
     */
    public interface EditListener {
        void editMode(SaverModeBean bean);
    }

}
