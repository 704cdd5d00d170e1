package com.app.battery.pro.hizar.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.battery.pro.hizar.q.service.LocalService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3 / J4: the app and the restart receiver start LocalService. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    @Test
    public void appStartStartsLocalService() {
        Application app = RuntimeEnvironment.getApplication();
        // Six seconds of main-looper time pass before the check, so a start posted with a delay
        // still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootBroadcastStartsLocalServiceThroughServiceMonitor() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the start made at app launch, so only the boot broadcast's start can satisfy the
        // check.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle() runs only tasks already due, so the start must follow the broadcast without
        // delay.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
    }
}
