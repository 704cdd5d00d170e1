package com.app.battery.pro.hizar.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.c.channel.ChannelTracker;
import android.support.c.prefs.PrefsManager;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.SplashActivity;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J39: the channel code's launch counters, its offline config fetch and the forced-update prompt. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getManager(app);

    @Test
    public void launchesAreCountedAndTheFirstLaunchIsKept() {
        long launches = ChannelTracker.getLaunchNumber();
        Robolectric.buildActivity(SplashActivity.class).setup();
        long firstLaunch = ChannelTracker.getFirstLaunchTime();
        assertTrue(firstLaunch > 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(launches + 2, ChannelTracker.getLaunchNumber());
        assertEquals(firstLaunch, ChannelTracker.getFirstLaunchTime());
        assertEquals(1, ChannelTracker.getFirstInstallVersion());
    }

    @Test
    public void offlineConfigFetchStillHandsOnTheServerParameters() throws InterruptedException {
        // The fetch fails offline; its error path still tells the app, which preloads its ads.
        for (int i = 0; i < 100 && !SharedPrefsUtils.getLocalStatShared(app).getBoolean("stat_server_config_event", false); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getBoolean("stat_server_config_event", false));
    }

    @Test
    public void forcedUpdatePromptShowsOnlyWhileANewerVersionIsRequired() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        prefs.put("force_update_versionHy1Fo2D9c4ZF0mSa", 2);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.forced_update_message, app.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.forced_update_message)).getText().toString());
    }
}
