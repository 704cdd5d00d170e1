package com.app.battery.pro.hizar;

import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.NewUserGuidActivity;
import com.app.battery.pro.hizar.q.activity.SplashActivity;
import com.app.battery.pro.hizar.util.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app on a device at 57 % and 31.2 °C with a quarter of its
 * memory free, goes through the
 * splash and the first-run guide to the dashboard, then starts it a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        // 312 tenths of a degree is 31.2 °C.
        driver.battery(57, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        driver.availableMemory(SystemUtils.getTotalMemory() / 4);
        assertTrue(driver.launch() instanceof SplashActivity);
        // Twelve seconds outlasts the splash's 8-second bar.
        driver.run(12);
        assertTrue(driver.current() instanceof NewUserGuidActivity);
        driver.click(R.id.btn_start);
        // Six seconds for the guide to hand over to the dashboard.
        driver.run(6);
        assertTrue(driver.current() instanceof MainActivity);
        // The second launch skips the guide and goes straight to the dashboard.
        assertTrue(driver.launch() instanceof SplashActivity);
        driver.run(12);
        assertTrue(driver.current() instanceof MainActivity);
    }
}
