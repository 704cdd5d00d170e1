/*
 * Full-screen charging screen built on a two-page ViewPager. Page 0 holds ChargingHintFragment and
 * page 1 holds BatteryChargeFragment, which is shown first. Swiping to page 0 updates the unlock
 * time through LocalService and closes the activity; a broadcast of the finish-quick-charging
 * action, caught by FinishChargingReceiver, closes it as well. onCreate sets up the window, pager,
 * settings button and receiver, and then asks LocalService to update the charge record state.
 * onDestroy clears the application's screen-saver activity and unregisters the receiver.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.overview.BatteryChargeFragment;
import com.app.battery.pro.hizar.q.activity.overview.ChargingHintFragment;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.model.adapter.ChargingPagerAdapter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class QuickChargingActivity extends StatusBarFragmentActivity
{
    private ViewPager viewPager;
    private ChargingPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private BatteryChargeFragment statusFragment;
    /**
     * Created once with the activity, so the instance registered in onCreate is the same one
     * unregistered in onDestroy. unregisterReceiver throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private FinishChargingReceiver finishReceiver = new FinishChargingReceiver();
    /**
     * Assigned near the end of onCreate and null before that. The page listener's call on it sits
     * inside a try, so a failure there still lets the activity finish.
     */
    public LocalService localService = null;

    protected void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new ChargingHintFragment());
        statusFragment = new BatteryChargeFragment();
        fragments.add(statusFragment);
        pagerAdapter = new ChargingPagerAdapter(
                getSupportFragmentManager(), fragments, this);
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 1, the charge status page, so the hint page lies to its left.
        viewPager.setCurrentItem(1, true);
        // A limit of 3 is more than the two pages need, so both fragments stay alive while the
        // other one is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page 0 counts as dismissal. updateUnLockTime(1) runs first, and the
                // activity closes even if that call throws.
                if (position == 0) {
                    try {
                        localService.updateUnLockTime(1);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                    QuickChargingActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // super.onBackPressed is never called, so the back key never closes this screen. It
            // only moves the pager from page 2 to page 1, and any exception is ignored.
            if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(1, true);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, the layout extends under transparent status and navigation bars
        // whose backgrounds the window draws itself. KitKat gets only the translucent bar flags,
        // and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_quickcharge_screensaver);

        // Only an intent whose "from" extra equals smart_lock_notification_from logs open_charging
        // and calls DateUtil.openBoostCharging. A missing extra gives null, which equals()
        // rejects.
        if ("smart_lock_notification_from".equals(getIntent().getStringExtra("from")))
        {
            FlurryAgent.logEvent("open_charging");
            DateUtil.openBoostCharging(this);
        }
        // The pager must be found before initViewPager runs, because that method sets the pager's
        // adapter.
        viewPager = findViewById(R.id.viewpager);
        initViewPager();
        findViewById(R.id.quick_charging_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuickChargingActivity.this, SmartLockSettingActivity.class));
            }
        });
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.app.battery.pro.hizar.q.action_finish_quick_charging");
        // Registered through ReceiverUtils.registerNotExported; onDestroy must unregister this
        // same receiver instance.
        ReceiverUtils.registerNotExported(this, finishReceiver, finishFilter);
        localService = LocalService.getInstance();
        localService.updateChargeRecordState();
    }

    @Override
    public void onDestroy()
    {
        ((BSApplication) getApplication()).setScreenSaverActivity(null);
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try {
            viewPager.getCurrentItem();
        }catch (Exception e){
        }
    }

    final class FinishChargingReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any broadcast that matches the filter closes the screen; the intent's contents are
            // ignored.
            QuickChargingActivity.this.finish();
        }
    }
}
