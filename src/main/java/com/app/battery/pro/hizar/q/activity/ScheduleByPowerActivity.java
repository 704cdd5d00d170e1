/*
 * Lets the user view and edit the single battery-level schedule: a percent threshold, an on/off
 * switch, and the saver modes shown in the under and exceed rows. onCreate loads the record and
 * the mode list from the LocalService singleton, fills the views and wires the handlers. Every
 * handler edits the same powerMode object in place and then writes it back through
 * updateSchedulePowerMode. Toggling the switch also broadcasts an on or off action.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.schedule.constants.ScheduleKeys;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.SchedulePowerMode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.SwitchView;
import com.app.battery.pro.hizar.q.view.savemode.PowerModeListDialog;
import com.app.battery.pro.hizar.q.view.savemode.PowerModeSelectDialog;
import com.app.battery.pro.hizar.util.ScheduleUtils;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class ScheduleByPowerActivity extends StatusBarActivity implements View.OnClickListener{

    private ImageView backIcon;
    /**
     * The schedule record being edited. It is loaded in onCreate and changed in place by the seek
     * bar, the switch and both mode dialogs before each save.
     */
    private SchedulePowerMode powerMode=null;
    private TextView underModeText,exceedModeText,lowerPercentText,higherPercentText;
    private RelativeLayout power_relat_off_on;
    private int j=0;
    private SwitchView switch_off_on;
    private RelativeLayout low_power_relat_under;
    private RelativeLayout low_power_relat_exceed;
    /**
     * All saver modes, handed to both dialogs as the choices to pick from.
     */
    private List<SaverModeBean> modes=null;

    private LocalService localService = null;
    private long lastUpdateTime = 0;

    private TextView seekbartextview;

    /**
     * Handles a pick in the under dialog. It saves powerMode, not the bean, so the choice is only
     * stored if the dialog, which was given powerMode, has already written it there. The bean is
     * used only to refresh the label. A failed save is printed and the label still changes.
     */
    private PowerModeListDialog.ModeChangeListener underchangelistener = new PowerModeListDialog.ModeChangeListener() {
        @Override
        public void changed(SaverModeBean bean) {
            try {
                localService.updateSchedulePowerMode(powerMode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String modeName = ScheduleUtils.getModeName(ScheduleByPowerActivity.this, bean);
            underModeText.setText(modeName);
        }
    };

    /**
     * Same flow for the exceed dialog, updating the exceed label instead.
     */
    private PowerModeSelectDialog.ModeSelectListener exceedchangelistener = new PowerModeSelectDialog.ModeSelectListener() {
        @Override
        public void changed(SaverModeBean bean) {
            try {
                localService.updateSchedulePowerMode(powerMode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String modeName = ScheduleUtils.getModeName(ScheduleByPowerActivity.this, bean);
            exceedModeText.setText(modeName);
        }
    };


    private SeekBar mySeekBar;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.power_relat_off_on:
                // The flag is flipped first so that the cover, the switch, the saved record and
                // the broadcast all see the new state.
                this.powerMode.selected = !this.powerMode.selected;
                String actionName = ScheduleKeys.schedulePowerOnAction;
                if(this.powerMode.selected){
                    actionName = ScheduleKeys.schedulePowerOnAction;
                    // The cover overlay is hidden while the schedule is on and shown while it is
                    // off, matching the check in onCreate.
                    findViewById(R.id.linear_Cover).setVisibility(View.GONE);
                }else{
                    actionName = ScheduleKeys.schedulePowerOffAction;
                    findViewById(R.id.linear_Cover).setVisibility(View.VISIBLE);
                }
                switch_off_on.setOpened(this.powerMode.selected);

                // The broadcast below is sent even if this save throws, since the exception is
                // swallowed here.
                try{
                    localService.updateSchedulePowerMode(powerMode);
                }catch(Exception e){
                }

                Intent intent = new Intent(actionName);
                sendBroadcast(intent);
                break;
            case R.id.low_power_relat_exceed:
                // Both dialogs get the live powerMode and the mode list, and each reports back
                // through its listener.
                PowerModeSelectDialog psd = new PowerModeSelectDialog(this, powerMode, modes);
                psd.setListener(exceedchangelistener);
                psd.show();
                break;
            case R.id.low_power_relat_under:
                PowerModeListDialog dialog = new PowerModeListDialog(this, this.powerMode, this.modes);
                dialog.setListener(this.underchangelistener);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedulebypower);
        // 返回图标
        backIcon = findViewById(R.id.img_back_icon);

        // The ad container is always hidden on this page.
        findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);

        localService = LocalService.getInstance();
        // All of the setup after this point shares one try block. If any lookup or view call
        // throws, the rest of the setup is skipped and the exception is only printed.
        try {
            modes = localService.findAllSaverMode();
            // Record id 1 is the power schedule edited on this page.
            powerMode= localService.findSchedulePowerMode(1L);

            underModeText= findViewById(R.id.text_mode_under);
            exceedModeText= findViewById(R.id.text_mode_exceed);

            findViewById(R.id.power_imgReturn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            low_power_relat_exceed= findViewById(R.id.low_power_relat_exceed);
            low_power_relat_under= findViewById(R.id.low_power_relat_under);

            low_power_relat_exceed.setOnClickListener(this);
            low_power_relat_under.setOnClickListener(this);

            power_relat_off_on= findViewById(R.id.power_relat_off_on);
            power_relat_off_on.setOnClickListener(this);

            switch_off_on= findViewById(R.id.switch_off_on);

            if (this.powerMode.selected){
                findViewById(R.id.linear_Cover).setVisibility(View.GONE);
            }else{
                findViewById(R.id.linear_Cover).setVisibility(View.VISIBLE);
            }
            switch_off_on.setOpened(this.powerMode.selected);

            lowerPercentText= findViewById(R.id.lower_Percent_text);
            higherPercentText= findViewById(R.id.higher_Percent_text);

            seekbartextview= findViewById(R.id.mySeekBar_text);
            mySeekBar= findViewById(R.id.mySeekBar);
            // Progress 0..40 maps to 10..50 percent through an offset of 10. The threshold itself
            // is kept in startHour.
            mySeekBar.setMax(40);

            int value = powerMode.startHour;
            // Example: startHour 25 gives progress 15. The listener is attached only afterwards,
            // so this call does not reach onProgressChanged, and the three labels are set by hand
            // below.
            mySeekBar.setProgress(value - 10);
            seekbartextview.setText(getString(R.string.percent_s, String.valueOf(value)));
            lowerPercentText.setText(getString(R.string.percent_s, String.valueOf(value)));
            higherPercentText.setText(getString(R.string.percent_s, String.valueOf(value)));

            mySeekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Example: progress 0 gives 10 percent and progress 40 gives 50.
                            int percent = progress + 10;

                            seekbartextview.setText(getString(R.string.percent_s, String.valueOf(percent)));
                            lowerPercentText.setText(getString(R.string.percent_s, String.valueOf(percent)));
                            higherPercentText.setText(getString(R.string.percent_s, String.valueOf(percent)));

                            // Only the in-memory record changes during a drag. It is saved once,
                            // when the touch ends in onStopTrackingTouch.
                            powerMode.startHour=percent;
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            try {
                                localService.updateSchedulePowerMode(powerMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

            // within feeds the under label and outer feeds the exceed label. Both are ids that are
            // resolved to beans here so their names can be shown.
            SaverModeBean under =localService.findSaverModeById(powerMode.within);
            SaverModeBean exceed =localService.findSaverModeById(powerMode.outer);

            String undername = ScheduleUtils.getModeName(ScheduleByPowerActivity.this, under);
            underModeText.setText(undername);

            String exceedname = ScheduleUtils.getModeName(ScheduleByPowerActivity.this, exceed);
            exceedModeText.setText(exceedname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view analytics event each time the page comes to the foreground.
        FlurryAgent.logEvent("SchedulePowerPage");
    }
}
