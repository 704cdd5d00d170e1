package com.app.battery.pro.hizar.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.core.dialog.CleanCounter;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.CleanActivity;
import com.app.battery.pro.hizar.q.activity.ResultActivity;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J12: the review list cleans one entry from its dialog, or every checked entry. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    /**
     * Each test plants its junk in a new temporary folder, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private JunkRig rig;
    private ActivityController<CleanActivity> controller;
    private CleanActivity clean;
    private ListView list;

    /**
     * Runs the whole scan, then opens the clean screen with the intent the scan screen started.
     */
    @Before
    public void scan() throws Exception {
        rig = new JunkRig(storage.getRoot());
        rig.plantAll();
        rig.grantStorage();
        rig.startServiceAndScan();
        controller = Robolectric.buildActivity(CleanActivity.class, rig.runScanScreen()).setup();
        clean = controller.get();
        list = clean.findViewById(R.id.lv_junk);
        // Rows must be built before they can be found by their text.
        shadowOf(list).populateItems();
    }

    @After
    public void tearDown() {
        // The clean screen is destroyed before the rig's scan screen and service.
        controller.destroy();
        rig.close();
    }

    private boolean exists(String path) {
        return rig.file(path).exists();
    }

    @Test
    public void okInAnEntrysDialogDeletesThatEntryOnly() {
        shadowOf(list).findItemContainingText("Telegram").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();

        // The delete runs off the main thread, hence the wait.
        JunkRig.await(() -> !exists("Telegram"));
        assertTrue(exists("Android/data/com.spotify.music/files/spotifycache/a.bin"));
        assertTrue(exists("logs/app.log"));
        assertTrue(exists("Download/x.tmp"));
        assertTrue(exists("DCIM/.thumbnails/t1.jpg"));
        assertTrue(exists("EmptyDir"));
        // Nine rows after the scan (3 headers and 6 entries) less the one cleaned entry.
        assertEquals(8, list.getAdapter().getCount());
        assertFalse(clean.isFinishing());
    }

    @Test
    public void cleanDeletesTheCheckedEntriesAndResultShowsTheFreedSize() {
        // The log files entry is unchecked and stays
        shadowOf(list).findItemContainingText(clean.getString(R.string.logFiles))
                .findViewById(R.id.package_selected).performClick();
        // Cleans every entry still checked, which is all of them except the log entry.
        clean.findViewById(R.id.btn_clean).performClick();

        JunkRig.await(() -> !exists("Android/data/com.spotify.music/files/spotifycache") && !exists("Telegram")
                && !exists("Download/x.tmp") && !exists("DCIM/.thumbnails") && !exists("EmptyDir"));
        assertTrue(exists("logs/app.log"));
        // Only the cache folder goes; its parent folder stays.
        assertTrue(exists("Android/data/com.spotify.music/files"));
        assertEquals(1, CleanCounter.getCleanTimes(clean));
        // The clean time is stamped asynchronously, so it is awaited, not read at once.
        JunkRig.await(() -> SharedPrefsUtils.getLocalStatShared(clean).getLong("last_junk_clean_time", 0) != 0);

        Intent result = shadowOf(clean).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // 17336 - 1000 = 16336 bytes, and 16336 / 1024 = 15.95, which shows as 15.9.
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // 17336 found less the 1000 byte log
        assertEquals("Cleaned (15.9KB)", ((TextView) screen.findViewById(R.id.tv_success)).getText().toString());
    }
}
