/*
 * Asks the user to confirm deleting one time schedule. On OK it passes the service a
 * ScheduleTimeMode that carries only the stored id, dismisses, and finishes the calling activity
 * so the user leaves the edit screen. Cancel only dismisses.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.EditScheduleByTimeActivity;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.service.LocalService;

public final class ScheduleDeleteDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Id of the schedule to delete, supplied by the caller and used only when OK is pressed.
     */
    private long scheduleId;

    private EditScheduleByTimeActivity activity;

    LocalService service = null;


    public ScheduleDeleteDialog(Context context, long id, EditScheduleByTimeActivity activity, LocalService service) {
        super(context, R.style.ProcessCleanDialog);

        this.context = context;
        this.scheduleId = id;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // A fresh object with only the id set; every other field keeps the
                // ScheduleTimeMode default, so the id is the only data passed to the service.
                ScheduleTimeMode scheduleTimeMode = new ScheduleTimeMode();
                scheduleTimeMode.setId(scheduleId);

                service.deleteScheduleTimeMode(scheduleTimeMode);

                dismiss();
                // Dismissing first closes the dialog window before the activity that hosts it
                // finishes.
                activity.finish();

                break;

            case R.id.cancel_button:
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same delete layout as the saver mode delete fragment, with the same two button
        // ids.
        setContentView(R.layout.dialog_save_mode_delete);

        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }
}
