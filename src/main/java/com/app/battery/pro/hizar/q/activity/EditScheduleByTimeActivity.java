package com.app.battery.pro.hizar.q.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.model.adapter.NumericWheelAdapter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.WheelView;
import com.app.battery.pro.hizar.q.view.savemode.OuterTimePickerDialog;
import com.app.battery.pro.hizar.q.view.savemode.ScheduleDeleteDialog;
import com.app.battery.pro.hizar.q.view.savemode.ScheduleModifyDialog;
import com.app.battery.pro.hizar.q.view.savemode.WeekChoiceDialog;
import com.app.battery.pro.hizar.q.view.savemode.WithinTimePickerDialog;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ScheduleUtils;

import java.util.List;

/**
 * Changes or deletes the time schedule whose id comes in the long extra "mid". It shows the
 * screen of AddScheduleByTimeActivity with the stored values; Save confirms through
 * ScheduleModifyDialog and Delete through ScheduleDeleteDialog, and both close this screen.
 */
public class EditScheduleByTimeActivity extends StatusBarActivity implements View.OnClickListener {

    private LocalService localService;
    private long scheduleId;
    private ScheduleTimeMode scheduleTime;
    private List<SaverModeBean> saverModes;
    private WheelView startHourWheel;
    private WheelView startMinWheel;
    private WheelView endHourWheel;
    private WheelView endMinWheel;
    private TextView withinText;
    private TextView outerText;
    private TextView weekText;

    /**
     * Wheel items run from 0 to max, so an item's index equals its value. For example, hour 7 is
     * item 7 and shows as "07". Cyclic lets 23 roll over to 00.
     */
    private WheelView initWheel(View parent, int id, int max, int value) {
        WheelView wheel = parent.findViewById(id);
        wheel.setAdapter(new NumericWheelAdapter(0, max, "%02d"));
        wheel.setCyclic(true);
        wheel.setCurrentItem(value);
        return wheel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_ontime_relat_on_time:
                // The picker gets scheduleTime itself, the same object Save reads. The listener
                // below only updates the label.
                WithinTimePickerDialog withinDialog = new WithinTimePickerDialog(this, scheduleTime, saverModes);
                withinDialog.setListener(new WithinTimePickerDialog.WithinChangeListener() {
                    @Override
                    public void changeWithin(String modeName, long within) {
                        withinText.setText(modeName);
                    }
                });
                withinDialog.show();
                break;
            case R.id.add_ontime_relat_low:
                OuterTimePickerDialog outerDialog = new OuterTimePickerDialog(this, scheduleTime, saverModes);
                outerDialog.setListener(new OuterTimePickerDialog.OuterChangeListener() {
                    @Override
                    public void changeOuter(String modeName, long outer) {
                        outerText.setText(modeName);
                    }
                });
                outerDialog.show();
                break;
            case R.id.add_ontime_relat_week:
                WeekChoiceDialog weekDialog = new WeekChoiceDialog(this, scheduleTime);
                weekDialog.setListener(new WeekChoiceDialog.OnWeekChangeListener() {
                    @Override
                    public void changeChoiceDialog(String msg, String repeat) {
                        weekText.setText(msg);
                    }
                });
                weekDialog.show();
                break;
            case R.id.add_Cancel:
                finish();
                break;
            case R.id.add_Save:
                // The pickers have already written within, outer and weekdays into scheduleTime.
                new ScheduleModifyDialog(this, scheduleId, this, scheduleTime,
                        startHourWheel.getCurrentItem(), startMinWheel.getCurrentItem(),
                        endHourWheel.getCurrentItem(), endMinWheel.getCurrentItem(),
                        scheduleTime.getWithin(), scheduleTime.getOuter(), localService).show();
                break;
            case R.id.add_Delete:
                // This activity is passed so the dialog can close it after deleting.
                new ScheduleDeleteDialog(this, scheduleId, this, localService).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addschedulebytime);
        localService = LocalService.getInstance();
        // A missing extra gives -1. The schedule lookup then decides whether the screen stays
        // open.
        scheduleId = getIntent().getLongExtra("mid", -1);
        scheduleTime = localService == null ? null : localService.findScheduleTimeMode(scheduleId);
        // Finishes when LocalService is not running or no schedule matches the id. Code after this
        // may rely on both being non-null.
        if (scheduleTime == null) {
            finish();
            return;
        }
        // Mode list handed to the within and outer pickers.
        saverModes = localService.findAllSaverMode();

        findViewById(R.id.add_time_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DateUtil.setbackSvg(findViewById(R.id.img_back), this, R.xml.back_icon, 24.0F);
        findViewById(R.id.add_ontime_relat_on_time).setOnClickListener(this);
        findViewById(R.id.add_ontime_relat_low).setOnClickListener(this);
        findViewById(R.id.add_ontime_relat_week).setOnClickListener(this);
        findViewById(R.id.add_Cancel).setOnClickListener(this);
        findViewById(R.id.add_Save).setOnClickListener(this);
        View deleteButton = findViewById(R.id.add_Delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);

        withinText = findViewById(R.id.add_text_mode_within);
        outerText = findViewById(R.id.add_text_mode_outer);
        weekText = findViewById(R.id.add_text_week);

        // Inflated with no parent and attached only after the wheels are set up. That is why
        // initWheel searches this view rather than the activity.
        View wheels = getLayoutInflater().inflate(R.layout.wheel_date_picker, null);
        startHourWheel = initWheel(wheels, R.id.start_hour, 23, scheduleTime.getStarthour());
        startMinWheel = initWheel(wheels, R.id.start_min, 59, scheduleTime.getStartmin());
        endHourWheel = initWheel(wheels, R.id.end_hour, 23, scheduleTime.getEndhour());
        endMinWheel = initWheel(wheels, R.id.end_min, 59, scheduleTime.getEndmin());
        ((LinearLayout) findViewById(R.id.add_lenear_data)).addView(wheels);

        withinText.setText(modeName(scheduleTime.getWithin()));
        outerText.setText(modeName(scheduleTime.getOuter()));
        weekText.setText(ScheduleUtils.ScheduleTextWeek(this, scheduleTime));
    }

    private String modeName(long id) {
        SaverModeBean mode = localService.findSaverModeById(id);
        // A mode id that is not found shows an empty label instead of failing.
        return mode == null ? "" : ScheduleUtils.getModeName(this, mode);
    }
}
