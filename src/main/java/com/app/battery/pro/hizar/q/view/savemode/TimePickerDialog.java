/*
 * A dialog with two cyclic wheel pickers, one for hours 0 to 12 and one for minutes 0 to 59, which
 * returns the chosen hour and minute through a TimeSetListener. onCreate styles both wheels the
 * same way and fills them. It wires cancel to a plain dismiss, and ok to a check that refuses
 * anything under 15 minutes before calling back and dismissing.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.ArrayList;

public final class TimePickerDialog extends Dialog {
    /**
     * These view fields are assigned only in onCreate, so they stay null until the dialog is first
     * created.
     */
    private WheelPicker hourPicker;
    private View cancelView;
    private View okView;
    private TimeSetListener listener;
    private WheelPicker minutePicker;

    public TimePickerDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(17170445);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_time);
        this.cancelView = findViewById(R.id.tv_cancel);
        this.okView = findViewById(R.id.tv_ok);
        this.hourPicker = findViewById(R.id.wp_hour);
        this.minutePicker = findViewById(R.id.wp_min);
        // Cyclic wheels wrap around, so scrolling past 12 comes back to 0.
        this.hourPicker.setIndicator(true);
        this.hourPicker.setCyclic(true);
        this.hourPicker.setVisibleItemCount(3);
        // Text size and item spacing are given in dp and turned into pixels through
        // DateUtil.dpToPx.
        this.hourPicker.setItemTextSize(DateUtil.dpToPx(getContext(), 16));
        this.hourPicker.setItemSpace(DateUtil.dpToPx(getContext(), 45));
        this.hourPicker.setSelectedItemTextColor(getContext().getResources().getColor(R.color.white_80));
        this.hourPicker.setItemTextColor(getContext().getResources().getColor(R.color.dialog_pick_time_text_70_white));
        this.hourPicker.setIndicatorColor(getContext().getResources().getColor(R.color.text_white_66a));
        // The list holds 13 values starting at 0 and rising by 1, so each position equals its
        // hour. Position 7 means 7 hours. The ok handler relies on this when it passes positions
        // as values.
        ArrayList hours = new ArrayList();
        for (int i = 0; i <= 12; i++) {
            hours.add(Integer.valueOf(i));
        }
        this.hourPicker.setData(hours);
        this.minutePicker.setIndicator(true);
        this.minutePicker.setCyclic(true);
        this.minutePicker.setVisibleItemCount(3);
        this.minutePicker.setItemTextSize(DateUtil.dpToPx(getContext(), 16));
        this.minutePicker.setItemSpace(DateUtil.dpToPx(getContext(), 45));
        this.minutePicker.setSelectedItemTextColor(getContext().getResources().getColor(R.color.white_80));
        this.minutePicker.setItemTextColor(getContext().getResources().getColor(R.color.dialog_pick_time_text_70_white));
        this.minutePicker.setIndicatorColor(getContext().getResources().getColor(R.color.text_white_66a));
        // The list holds 60 values from 0, so a minute position equals its minute value.
        ArrayList minutes = new ArrayList();
        for (int i = 0; i <= 59; i++) {
            minutes.add(Integer.valueOf(i));
        }
        this.minutePicker.setData(minutes);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TimePickerDialog.this.dismiss();
            }
        });
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Positions are read when ok is tapped, so they reflect wherever the wheels have
                // stopped.
                int hourPosition = TimePickerDialog.this.hourPicker.getCurrentItemPosition();
                int minutePosition = TimePickerDialog.this.minutePicker.getCurrentItemPosition();
                // At least 15 minutes must be chosen
                if (hourPosition == 0 && minutePosition < 15) {
                    // The dialog stays open after the toast. For example, 0 h 10 min is refused
                    // and 0 h 15 min is accepted. 1 h 0 min is also accepted, because the check
                    // applies only when the hour is 0.
                    Toast.makeText(TimePickerDialog.this.getContext(), R.string.minimum_15, Toast.LENGTH_LONG).show();
                    return;
                }
                // Without a listener, a valid time only closes the dialog.
                if (TimePickerDialog.this.listener != null) {
                    TimePickerDialog.this.listener.onSetTime(hourPosition, minutePosition);
                }
                TimePickerDialog.this.dismiss();
            }
        });
    }

    /**
     * Registers the receiver of onSetTime, which gets hour and minute values from 0 to 12 and 0 to
     * 59.
     */
    public final void setCallBack(TimeSetListener timeSetListener) {
        this.listener = timeSetListener;
    }

    public interface TimeSetListener {
        void onSetTime(int hour, int minute);
    }
}
