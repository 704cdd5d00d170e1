package com.app.battery.pro.hizar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.badge.InterstitialAdManager;
import com.app.battery.pro.hizar.badge.InterstitialAdManager2;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader.AdSource;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.q.activity.NewUserGuidActivity;
import com.app.battery.pro.hizar.q.activity.ResultActivity;
import com.app.battery.pro.hizar.q.activity.SplashActivity;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** J38 / J13: the splash interstitial and the result screen's ad slot waterfall. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void loadsSucceedAgain() {
        // failLoads is static, so it is reset to keep one test's failures out of the next.
        MobileAds.failLoads = false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the splash to the end of its 8-second bar and returns the screen it opened. The ad is
     * loaded before the bar ends and used up (its refill fails) after.
     */
    private String splashThrough(BooleanSupplier adWaiting) {
        // Frames run only as the clock is advanced, so the bar takes its 8 seconds.
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // One second in, the splash must still be open with an ad already loaded.
        idle(1000);
        assertFalse(splash.get().isFinishing());
        assertTrue(adWaiting.getAsBoolean());
        // Later loads fail, so an ad still waiting after the bar would show it was never used.
        MobileAds.failLoads = true;
        // 1 s plus 8.5 s is past the 8-second bar that started at setup.
        idle(8500);
        assertTrue(splash.get().isFinishing());
        // No ad is left waiting: the loaded one was used, and its refill failed.
        assertFalse(adWaiting.getAsBoolean());
        Intent next;
        String opened = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only this app's activities count, and the last one started wins.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                opened = next.getComponent().getClassName();
            }
        }
        return opened;
    }

    @Test
    public void firstLaunchSplashShowsLoadedAdThenOpensGuide() {
        String opened = splashThrough(() -> InterstitialAdManager2.initInstance(app).hasInterstitialAds());
        // With no launch count stored, this is a first launch and opens the guide.
        assertEquals(NewUserGuidActivity.class.getName(), opened);
    }

    @Test
    public void laterLaunchSplashShowsLoadedAdThenOpensMain() {
        // The key is spelled as the app stores it. A count of 3 makes this a later launch.
        SharedPrefsUtils.getLocalStatShared(app).edit().putInt("lanuch_times", 3).commit();
        String opened = splashThrough(() -> InterstitialAdManager.initInstance(app).hasInterstitialAds(AdSource.OnlyAdmob));
        assertEquals(MainActivity.class.getName(), opened);
    }

    @Test
    public void resultScreenFillsSlotWithFirstEntryThenBackOpensMain() {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("success_type", "Saved").putExtra("desc", "Extended 20 min");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Lets the slot's load callbacks run.
        idle(100);
        FrameLayout slot = result.findViewById(R.id.layout_admob);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // No server list: the screen's own order starts with banner_first.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals("Extended 20 min", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());

        result.onBackPressed();
        // The first back press is ignored.
        assertFalse("back is locked until the panel is in", result.isFinishing());
        // Three seconds lets the panel finish coming in.
        idle(3000);
        result.onBackPressed();
        Intent main = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TOP returns to the existing main screen instead of stacking a new one.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(result.isFinishing());
    }

    @Test
    public void failedBannerFallsThroughToNextEntryNative() {
        // The banner, first in the screen's order, is made to fail.
        MobileAds.failLoads = true;
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class,
                new Intent(app, ResultActivity.class));
        controller.create();
        // Queued behind the banner's report: the loads after the failed one succeed.
        new Handler(Looper.getMainLooper()).post(() -> MobileAds.failLoads = false);
        controller.start().resume().visible();
        idle(100);
        FrameLayout slot = controller.get().findViewById(R.id.layout_admob);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("Sponsored", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
    }
}
