/*
 * Builds one time-based schedule. Four cyclic wheels pick the start and end times, and three
 * dialogs pick the mode used inside the window, the mode used outside it and the weekdays; Save
 * copies everything into a ScheduleTimeMode and stores it through LocalService. Listeners copy
 * each choice into fields that are read only when Save is pressed. onCreate must finish first: it
 * creates scheduleTime and seeds the fields from that object's defaults, and onClick ignores every
 * tap while scheduleTime is null.
 */
package com.app.battery.pro.hizar.q.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.model.adapter.NumericWheelAdapter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ScheduleUtils;
import com.app.battery.pro.hizar.q.view.WheelView;
import com.app.battery.pro.hizar.q.view.WheelScrollListener;
import com.app.battery.pro.hizar.q.view.savemode.WithinTimePickerDialog;
import com.app.battery.pro.hizar.q.view.savemode.OuterTimePickerDialog;
import com.app.battery.pro.hizar.q.view.savemode.WeekChoiceDialog;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class AddScheduleByTimeActivity extends StatusBarActivity implements
		View.OnClickListener {

	private ImageView backIcon;
	private LocalService localService;
	private LayoutInflater inflater = null;
	private RelativeLayout onTimeLayout;
	private RelativeLayout lowLayout;
	private WheelView startHourWheel;
	private WheelView startMinWheel;
	private WheelView endHourWheel;
	private WheelView endMinWheel;
	LinearLayout dataLayout;
	/**
	 * 23:00 to 07:00 sets the wheels' first positions in onCreate, and these are the times saved
	 * if no wheel is ever scrolled.
	 */
	private int startHour = 23;
	private int startMinute = 0;
	private int endHour = 7;
	private int endMinute = 0;
	private TextView withinText;
	private TextView outerText;
	private TextView weekText;
	private Button cancelButton;
	private Button saveButton;
	private String weekdays;
	private String startModeName;
	private String endModeName;
	/**
	 * onCreate overwrites these starting ids with the ScheduleTimeMode defaults, and the dialog
	 * listeners replace them after that.
	 */
	private long withinValue=3;
	private long outerValue=2;
	private ScheduleTimeMode scheduleTime= null;
	/**
	 * onCreate fills this from LocalService when it exists; otherwise it stays empty and the
	 * dialogs receive an empty list.
	 */
	private List<SaverModeBean> saverModes = new ArrayList<>();
	private RelativeLayout weekLayout;

	WheelScrollListener wheelListener = new WheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// When any wheel stops, all four are read, so the fields always match every wheel and
			// not just the one that moved. Each adapter starts at 0, so the item index is the
			// value itself, e.g. index 7 means 07.
			int currentStartHour = startHourWheel.getCurrentItem();
			int currentStartMinute = startMinWheel.getCurrentItem();
			int currentEndHour = endHourWheel.getCurrentItem();
			int currentEndMinute = endMinWheel.getCurrentItem();
			startHour = currentStartHour;
			startMinute = currentStartMinute;
			endHour = currentEndHour;
			endMinute = currentEndMinute;
		}
	};
	
	/**
	 * Turns a mode into display text. screenTimeout 1 gives the default label. screenTimeout 0
	 * maps id 1, 2 and 3 to the built-in labels and id 4 to the default label, and any other id
	 * falls back to the title; any other screenTimeout also uses the title. Example: id 2 with
	 * screenTimeout 0 gives R.string.general. The mode must be non-null.
	 */
	private String describeMode(SaverModeBean mode){
		if(mode.screenTimeout == 1){
			return getString(R.string.default_mode);
		}else if(mode.screenTimeout == 0){
			int tipId = 0;
			if(mode.id == 1){
				tipId = R.string.prolong;
			}else if(mode.id == 2){
				tipId = R.string.general;
			}else if(mode.id == 3){
				tipId = R.string.sleep;
			}else if(mode.id == 4){
				return getString(R.string.default_mode);
			}else{
				return mode.title;
			}
			return getString(tipId);
		}else{
			return mode.title;
		}
	}

	OuterTimePickerDialog.OuterChangeListener outerListener = new OuterTimePickerDialog.OuterChangeListener() {

		@Override
		public void changeOuter(String outername,long id) {
			outerText.setText(outername);
			outerValue = id;
		}
	};

	WithinTimePickerDialog.WithinChangeListener withinListener = new WithinTimePickerDialog.WithinChangeListener() {

		@Override
		public void changeWithin(String withinname, long id) {
			withinText.setText(withinname);
			withinValue = id;
		}
	};

	WeekChoiceDialog.OnWeekChangeListener weekListener = new WeekChoiceDialog.OnWeekChangeListener() {
		@Override
		public void changeChoiceDialog(String weekdaysText, String weekdayNum) {
			weekText.setText(weekdaysText);
			weekdays = weekdayNum;
		}
	};

	@Override
	public void onClick(View v) {
		// scheduleTime is set only near the end of onCreate, so taps that arrive before then are
		// dropped.
		if (scheduleTime == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.add_ontime_relat_on_time:
			WithinTimePickerDialog withinTimePickerDialog = new WithinTimePickerDialog(this,scheduleTime,saverModes);
			withinTimePickerDialog.setListener(withinListener);
			withinTimePickerDialog.show();
			break;
		case R.id.add_ontime_relat_low:
			OuterTimePickerDialog outerTimePickerDialog = new OuterTimePickerDialog(this,scheduleTime,saverModes);
			outerTimePickerDialog.setListener(outerListener);
			outerTimePickerDialog.show();
			break;
		case R.id.add_ontime_relat_week:
			WeekChoiceDialog weekChoiceDialog = new WeekChoiceDialog(this,scheduleTime);
			weekChoiceDialog.setListener(weekListener);
			weekChoiceDialog.show();
			break;
		case R.id.add_Cancel:
			this.finish();
			break;
		case R.id.add_Save:
			// Mode names come from the visible text, i.e. whatever describeMode or a dialog
			// listener last wrote there.
			startModeName = withinText.getText().toString();
			endModeName = outerText.getText().toString();
			scheduleTime.setStarthour(startHour);
			scheduleTime.setStartmin(startMinute);
			scheduleTime.setEndhour(endHour);
			scheduleTime.setEndmin(endMinute);
			scheduleTime.setStartmode(startModeName);
			scheduleTime.setEndmode(endModeName);
			scheduleTime.setSelected(false);
			scheduleTime.setWithin(withinValue);
			scheduleTime.setOuter(outerValue);
			scheduleTime.setWeekdays(weekdays);
			// The check runs after the fields are copied, so equal times such as 07:00 to 07:00
			// leave scheduleTime changed but unsaved; the toast shows and the screen stays open
			// for correction.
			if (scheduleTime.getStarthour() == scheduleTime.getEndhour()
					&& scheduleTime.getStartmin() == scheduleTime.getEndmin()) {
				Toast.makeText(AddScheduleByTimeActivity.this,
						R.string.time_conflict, Toast.LENGTH_LONG).show();
				return;
			}
			// Without LocalService nothing is stored and only a Flurry event is logged, yet the
			// screen still closes. Otherwise the id returned by the store is written back onto the
			// object.
			if(localService != null){
			long id = localService.addScheduleTimeMode(scheduleTime);
		    scheduleTime.setId(id);
			}else{
				FlurryAgent.logEvent("ScheduleTime_remote_disconnected");
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addschedulebytime);
		
		findViewById(R.id.add_time_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddScheduleByTimeActivity.this.finish();
			}
		});

		onTimeLayout = findViewById(R.id.add_ontime_relat_on_time);
		onTimeLayout.setOnClickListener(this);
		lowLayout = findViewById(R.id.add_ontime_relat_low);
		lowLayout.setOnClickListener(this);
		withinText = findViewById(R.id.add_text_mode_within);
		outerText =findViewById(R.id.add_text_mode_outer);
		weekText =findViewById(R.id.add_text_week);
		cancelButton = findViewById(R.id.add_Cancel);
		saveButton = findViewById(R.id.add_Save);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		weekLayout = findViewById(R.id.add_ontime_relat_week);
		weekLayout.setOnClickListener(this);

		backIcon = findViewById(R.id.img_back);
		DateUtil.setbackSvg(backIcon, this, R.xml.back_icon, 24.0F);
		localService = LocalService.getInstance();
		
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		dataLayout = this.findViewById(R.id.add_lenear_data);

		// Inflated with no parent and added to dataLayout only after all four wheels are set up.
		View wheelView = inflater.inflate(R.layout.wheel_date_picker, null);

		startHourWheel = wheelView.findViewById(R.id.start_hour);
		// Hours run 0 to 23 and print as two digits, e.g. 5 shows as "05". Being cyclic, the wheel
		// wraps from 23 back to 0.
		NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(0, 23,
				"%02d");
		startHourWheel.setAdapter(startHourAdapter);
		startHourWheel.setCyclic(true);
		startHourWheel.addScrollingListener(wheelListener);

		startMinWheel = wheelView.findViewById(R.id.start_min);
		NumericWheelAdapter startMinAdapter = new NumericWheelAdapter(0, 59,
				"%02d");
		startMinWheel.setAdapter(startMinAdapter);
		startMinWheel.setCyclic(true);
		startMinWheel.addScrollingListener(wheelListener);

		endHourWheel = wheelView.findViewById(R.id.end_hour);
		NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(0, 23,
				"%02d");
		endHourWheel.setAdapter(endHourAdapter);
		endHourWheel.setCyclic(true);
		endHourWheel.addScrollingListener(wheelListener);

		endMinWheel = wheelView.findViewById(R.id.end_min);
		NumericWheelAdapter endMinAdapter = new NumericWheelAdapter(0, 59,
				"%02d");
		endMinWheel.setAdapter(endMinAdapter);
		endMinWheel.setCyclic(true);
		endMinWheel.addScrollingListener(wheelListener);

		startHourWheel.setCurrentItem(startHour);
		startMinWheel.setCurrentItem(startMinute);
		endHourWheel.setCurrentItem(endHour);
		endMinWheel.setCurrentItem(endMinute);
		dataLayout.addView(wheelView);
		if (localService != null) {
			saverModes = localService.findAllSaverMode();
		}

		// Mode texts and the within/outer ids are taken from the new object's defaults, so saving
		// without opening a dialog stores those defaults rather than the field starting values 3
		// and 2.
		scheduleTime = new ScheduleTimeMode();
		if (localService != null) {
			SaverModeBean outerMode = localService.findSaverModeById(scheduleTime.getOuter());
			SaverModeBean withinMode = localService.findSaverModeById(scheduleTime.getWithin());
			withinText.setText(describeMode(withinMode));
			outerText.setText(describeMode(outerMode));
		}
		// weekdays also starts from the default, so saving without using the week dialog keeps the
		// default weekday set.
		weekText.setText(ScheduleUtils.ScheduleTextWeek(this, scheduleTime));
		weekdays = scheduleTime.getWeekdays();
		withinValue = scheduleTime.getWithin();
		outerValue = scheduleTime.getOuter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
