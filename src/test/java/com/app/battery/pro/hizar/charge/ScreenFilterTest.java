package com.app.battery.pro.hizar.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.ScreenSaveActivity;
import com.app.battery.pro.hizar.q.activity.SmartLockSettingActivity;
import com.app.battery.pro.hizar.q.service.FilterSaveService;
import com.app.battery.pro.hizar.q.view.savemode.PermissionDialog;
import com.app.battery.pro.hizar.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J24 toggle and J14: the smart-lock switch and the screen filter. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFilterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the started-service queue up to the first FilterSaveService start. Starts before it
     * are dropped, and null comes back once the queue is empty.
     */
    private Intent filterStart() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (FilterSaveService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /**
     * The filter is the only view added with TYPE_APPLICATION_OVERLAY; null when none is attached.
     */
    private View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) return v;
        }
        return null;
    }

    @Test
    public void smartLockSwitchTurnsChargingScreenSettingOffAndOn() {
        SmartLockSettingActivity activity = Robolectric.buildActivity(SmartLockSettingActivity.class).setup().get();
        // Setup leaves the setting on, so the first click turns it off and the second turns it
        // back on.
        activity.findViewById(R.id.smart_lock_switch_view).performClick();
        assertFalse(DateUtil.isOpenBoostChargingLocal(app));
        activity.findViewById(R.id.smart_lock_switch_view).performClick();
        assertTrue(DateUtil.isOpenBoostChargingLocal(app));
    }

    @Test
    public void choosingModeLaysOverlayOfItsOpacityAndCloseRemovesIt() {
        // With overlay permission the mode click starts the service instead of asking for
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
        ScreenSaveActivity activity = Robolectric.buildActivity(ScreenSaveActivity.class).setup().get();
        ServiceController<FilterSaveService> service =
                Robolectric.buildService(FilterSaveService.class, filterStart()).create().startCommand(0, 1);
        assertNull(overlay());

        activity.findViewById(R.id.ll_normal).performClick();
        Intent normal = filterStart();
        // The mode extra carries FilterModes.NORMAL minus one.
        assertEquals(FilterSaveService.FilterModes.NORMAL - 1, normal.getIntExtra("mode", -1));
        // Each start uses a new start id (1, 2, 4), as the system would.
        service.withIntent(normal).startCommand(0, 2);
        View view = overlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(0.35f, params.alpha, 0.001f);
        // A not-touchable overlay lets touches fall through to the apps beneath.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        activity.findViewById(R.id.ll_close).performClick();
        // The close click sends its own start, which removes the overlay.
        service.withIntent(filterStart()).startCommand(0, 4);
        assertNull(overlay());
    }

    @Test
    public void modeWithoutOverlayPermissionAsksForItAndStartsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        ScreenSaveActivity activity = Robolectric.buildActivity(ScreenSaveActivity.class).setup().get();
        // Drains the starts made during setup, so the null check below only sees what the click
        // started.
        filterStart();
        activity.findViewById(R.id.ll_low).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertNull(filterStart());
    }
}
