package com.app.battery.pro.hizar.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.c.channel.ChannelTracker;
import android.support.c.channel.UpdateManager;
import android.support.c.device.AsciiCodec;
import android.support.c.device.CryptoUtil;
import android.support.c.prefs.PrefsManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.SplashActivity;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J39: the channel code's launch counters, its offline config fetch and the update check behind the forced-update prompt. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getManager(app);

    @Test
    public void launchesAreCountedAndTheFirstLaunchIsKept() {
        // The launch counter is static and carries over between tests, so it is compared against
        // its value at the start.
        long launches = ChannelTracker.getLaunchNumber();
        Robolectric.buildActivity(SplashActivity.class).setup();
        long firstLaunch = ChannelTracker.getFirstLaunchTime();
        assertTrue(firstLaunch > 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(launches + 2, ChannelTracker.getLaunchNumber());
        // The second launch leaves the first launch time unchanged.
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
    public void updateCheckAnswerDecidesTheForcedUpdatePrompt() throws Exception {
        // The private static queue is read by reflection so that queued update checks can be seen.
        Field field = ChannelTracker.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        final List<Request<?>> checks = new ArrayList<>();
        ((RequestQueue) field.get(null)).addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // The name prefix also matches classes nested in UpdateManager.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getClass().getName().startsWith(UpdateManager.class.getName())) {
                    checks.add(request);
                }
            }
        });
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One splash launch queues exactly one check.
        assertEquals(1, checks.size());
        // Offline the check fails and nothing is stored.
        checks.get(0).deliverError(new VolleyError());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // deliverResponse is not public, so reflection is used to hand the first check a success
        // answer.
        Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        // The payload sets the force-version key from AsciiCodec to 2, and is sent encrypted as
        // "msg" with code 0.
        String data = new JSONObject().put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.FORCE_VERSION_KEY)), 2).toString();
        deliver.invoke(checks.get(0), new JSONObject().put("code", 0).put("msg", CryptoUtil.encrypt(data)).toString());
        // A later check that fails keeps the required version.
        Robolectric.buildActivity(SplashActivity.class).setup();
        checks.get(1).deliverError(new VolleyError());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second of looper time passes before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.forced_update_message, app.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(R.id.forced_update_message)).getText().toString());
    }
}
