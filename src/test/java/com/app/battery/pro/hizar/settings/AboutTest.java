package com.app.battery.pro.hizar.settings;

import static com.app.battery.pro.hizar.settings.SettingsRig.app;
import static com.app.battery.pro.hizar.settings.SettingsRig.quickSaving;
import static com.app.battery.pro.hizar.settings.SettingsRig.runningApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.core.dialog.RateDialog2;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.AboutActivity;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.PrivacyPolicyActivity;
import com.app.battery.pro.hizar.q.service.LocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J37, J36: About, the privacy policy, the rating dialog and when the dashboard offers it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Drains started activities until the target appears. Earlier ones are discarded, so a later
     * call cannot see them. Throws if the target never started.
     */
    private Intent started(Class<?> target) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + target.getName());
    }

    private static long ratePrompts() {
        // getShownDialogs keeps every dialog shown during the test, so the count is cumulative,
        // not the number currently open.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RateDialog2).count();
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToThePolicyAndToThePlayStoreAfterFiveStars() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.about_linear).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        about.findViewById(R.id.privacy_policy).performClick();
        started(PrivacyPolicyActivity.class);

        about.findViewById(R.id.Relat_Google_Play).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Five stars then OK reveals the Play layout. "Now" opens this package's store page and
        // closes the dialog.
        rate.findViewById(R.id.rate_5).performClick();
        rate.findViewById(R.id.ok_button).performClick();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.gp_rate_layout).getVisibility());
        rate.findViewById(R.id.now_button).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(), play.getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void theDashboardOffersTheRatingAfterThreeSavingPassesNotBeforeAndNotAgainTheSameDayAfterLater() {
        // The saving passes reach the service through LocalService.getInstance(), so an instance
        // must exist first.
        Robolectric.buildService(LocalService.class).create();
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int pass = 1; pass <= 3; pass++) {
            runningApps("com.example.app" + pass);
            quickSaving().finish();
            // The offer is decided on resume, so each pass is followed by a pause and resume.
            main.pause().resume();
            // Passes 1 and 2 show nothing. The third shows the one prompt.
            assertEquals(pass < 3 ? 0 : 1, ratePrompts());
        }
        // Cancel ("later") on that prompt. Three more passes and a resume on the same day must not
        // add a second prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        for (int pass = 4; pass <= 6; pass++) {
            runningApps("com.example.app" + pass);
            quickSaving().finish();
        }
        main.pause().resume();
        assertEquals(1, ratePrompts());
    }
}
