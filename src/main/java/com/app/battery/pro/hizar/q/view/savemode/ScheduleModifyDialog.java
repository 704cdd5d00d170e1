/*
 * Confirms saving changes to a time schedule. The constructor captures the new start and end times
 * plus within and outer from the edit screen. OK merges them with the start mode, end mode and
 * selected flag of the stored record fetched by id, then asks the service to update. A start equal
 * to the end is refused with a toast and nothing is saved. Saving or cancelling finishes the edit
 * activity, while a refused save only closes the dialog.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.EditScheduleByTimeActivity;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.service.LocalService;

public final class ScheduleModifyDialog extends Dialog implements View.OnClickListener {


    private Context context;

    /**
     * The object that gets overwritten and passed to updateScheduleTimeMode; the caller's instance
     * is changed in place.
     */
    private ScheduleTimeMode mode;

    private long scheduleId;

    private EditScheduleByTimeActivity activity;

    /**
     * Hour and minute values are written into mode as given; nothing here checks their range.
     */
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    /**
     * Passed through unchanged to setWithin and setOuter.
     */
    private long within;
    private long outer;

    LocalService service = null;

    public ScheduleModifyDialog(Context context, long id, EditScheduleByTimeActivity activity,
                                ScheduleTimeMode mode, int startHour, int startMin, int endHour,
                                int endMin, long within, long outer, LocalService service) {
        super(context, R.style.ProcessCleanDialog);

        this.context = context;
        this.scheduleId = id;
        this.activity = activity;
        this.mode = mode;

        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.within = within;
        this.outer = outer;

        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                try {
                    // The stored record supplies startmode, endmode and selected, so those values
                    // come from storage rather than from mode.
                    ScheduleTimeMode scheduleTimeMode = service.findScheduleTimeMode(scheduleId);

                    this.mode.setStarthour(startHour);
                    this.mode.setStartmin(startMin);
                    this.mode.setEndhour(endHour);
                    this.mode.setEndmin(endMin);
                    this.mode.setStartmode(scheduleTimeMode.getStartmode());
                    this.mode.setEndmode(scheduleTimeMode.getEndmode());
                    this.mode.setSelected(scheduleTimeMode.isSelected());
                    this.mode.setWithin(within);
                    this.mode.setOuter(outer);

                    // Start and end at the same time is rejected
                    if (this.mode.getStarthour() == this.mode.getEndhour() && this.mode.getStartmin() == this.mode.getEndmin()) {
                        // Matching start and end, for example 8:30 to 8:30, lands here, while 8:30
                        // to 8:31 passes. This path returns before any update and without
                        // finishing the activity, so the user stays on the edit screen.
                        Toast.makeText(context, R.string.time_conflict, Toast.LENGTH_LONG).show();
                        dismiss();
                        return;
                    }

                    service.updateScheduleTimeMode(this.mode);

                    dismiss();
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case R.id.cancel_button:
                // Cancel leaves the edit screen as well, dropping the times that were not saved.
                activity.finish();
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_mode_modify);

        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }
}
