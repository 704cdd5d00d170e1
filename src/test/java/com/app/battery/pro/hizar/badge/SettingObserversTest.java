package com.app.battery.pro.hizar.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import com.app.battery.pro.hizar.q.service.LocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** J30: WidgetManager follows the system settings through the core.observer.provider observers. */
@RunWith(RobolectricTestRunner.class)
public class SettingObserversTest {

    @Test
    public void brightnessAndTimeoutChangesReachWidgetManager() {
        StatsRig rig = new StatsRig();
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        // The observers belong to the service, so destroying the service stops them.
        WidgetManager widgets = WidgetManager.initInstance(service.get());
        ContentResolver resolver = rig.app.getContentResolver();

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 77);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        // Observer callbacks run on the main looper, so changes land only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 3 holds the brightness and slot 4 the screen timeout.
        assertEquals(77, widgets.states.get(3));
        assertEquals(120000, widgets.states.get(4));

        // Once the service is gone, changes are no longer followed.
        service.destroy();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, widgets.states.get(3));
    }
}
