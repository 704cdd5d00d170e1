/*
 * Screen with a single SwitchView whose state is read and written through DateUtil's boost
 * charging methods. onCreate sets the switch from isOpenBoostChargingLocal. A click on the switch
 * flips the stored state, updates the switch and logs a Flurry event, while a click on the title
 * bar finishes the screen.
 */
package com.app.battery.pro.hizar.q.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.view.SwitchView;
import com.app.battery.pro.hizar.util.DateUtil;
import com.flurry.android.FlurryAgent;

public class SmartLockSettingActivity extends StatusBarActivity implements View.OnClickListener {

    private ImageView backImage;
    private LinearLayout titleBack;
    private ImageView lockImage;
    private SwitchView switchView;

    @Override
    public void onClick(View v) {
        // The switch and the title bar share this listener, so the view id decides which action
        // runs; other ids do nothing.
        switch (v.getId()) {
            case R.id.smart_lock_switch_view:
                settingSmartLock();
                break;
            case R.id.smart_setting_title_back:
                SmartLockSettingActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_setting);
        backImage = findViewById(R.id.smart_setting_back_img);
        titleBack = findViewById(R.id.smart_setting_title_back);
        titleBack.setOnClickListener(this);
        lockImage = findViewById(R.id.smart_lock_setting_img);
        switchView = findViewById(R.id.smart_lock_switch_view);
        switchView.setOnClickListener(this);
        // The switch starts from the stored boost charging state, not from the layout's default.
        if(DateUtil.isOpenBoostChargingLocal(this)){
            switchView.setOpened(true);
        }else{
            switchView.setOpened(false);
        }
    }

    /**
     * The stored state, not the switch's displayed state, decides the direction of the toggle. The
     * switch is then set to match the new stored value, so the two stay in step.
     */
    public void settingSmartLock(){
        if(DateUtil.isOpenBoostChargingLocal(this)){
            DateUtil.closeBoostCharging(this);
            switchView.setOpened(false);
            FlurryAgent.logEvent("SmartLockSetting-close");
        }else{
            DateUtil.openBoostCharging(this);
            switchView.setOpened(true);
            FlurryAgent.logEvent("SmartLockSetting-open");
        }
    }
}
