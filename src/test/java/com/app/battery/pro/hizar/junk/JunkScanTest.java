package com.app.battery.pro.hizar.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.CleanActivity;
import com.app.battery.pro.hizar.q.activity.JunkCleanActivity;
import com.app.battery.pro.hizar.q.activity.MainActivity;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J11: the junk scan, and what the junk screen does with its result or without permission. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private JunkRig rig;

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void scanReportsPlantedJunkWithTrueSizesAndCleanScreenListsThemBySection() throws Exception {
        rig = new JunkRig(storage.getRoot());
        rig.plantAll();
        rig.grantStorage();
        rig.startServiceAndScan();

        Intent next = rig.runScanScreen();
        assertEquals(CleanActivity.class.getName(), next.getComponent().getClassName());
        // 8192 of cache, plus 5048 of log, temp and thumbnail (1000 + 2000 + 2048; the empty
        // folder adds 0), plus 4096 residual, makes 17336.
        assertEquals(8192 + 5048 + 4096, SharedPrefsUtils.getLocalStatShared(rig.app).getLong("stat_junk_clean_size", 0));

        List<JunkSection> junks = ((BSApplication) rig.app).getJunks();
        // Section 0: the installed app's cache, one expandable entry holding the cache folder
        JunkItemNode cache = junks.get(0).getItems().get(0);
        assertEquals(1, junks.get(0).getItems().size());
        assertEquals("com.spotify.music", cache.getContent().packageName);
        assertEquals(8192, cache.getContent().size);
        // The entry points at the spotifycache folder itself, not its parent files folder.
        assertEquals(rig.file("Android/data/com.spotify.music/files/spotifycache").getPath(),
                cache.getExpandableContent().get(0).path);
        // Section 1: log, temp, thumbnail and empty folder entries, by system type
        Map<Integer, JunkListModel> other = new HashMap<>();
        for (JunkItemNode node : junks.get(1).getItems()) {
            other.put(node.getContent().systemType, node.getContent());
        }
        // Keyed by system type, so four distinct types must be found: 5 log, 6 temp, 3 thumbnail,
        // 2 empty folder.
        assertEquals(4, other.size());
        assertEquals(1000, other.get(5).size);
        assertEquals(2000, other.get(6).size);
        assertEquals(2048, other.get(3).size);
        assertEquals(List.of(rig.file("EmptyDir").getPath()), other.get(2).emptyFolderSet);
        assertEquals(5048, junks.get(1).getContent().size);
        // Section 2: the uninstalled app's folder
        JunkListModel residual = junks.get(2).getItems().get(0).getContent();
        assertEquals("Telegram", residual.appName);
        assertEquals(4096, residual.size);
        assertEquals(rig.file("Telegram").getPath(), residual.path);

        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class, next).setup().get();
        ListView list = clean.findViewById(R.id.lv_junk);
        // 3 section headers and 6 entries
        assertEquals(9, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The residual entry sits below its section header.
        assertTrue(shadowOf(list).findIndexOfItemContainingText(clean.getString(R.string.redisual_junk_files))
                < shadowOf(list).findIndexOfItemContainingText("Telegram"));
    }

    @Test
    public void mainScreenJunkCardShowsTheSizeFound() throws Exception {
        rig = new JunkRig(storage.getRoot());
        rig.plantAll();
        rig.grantStorage();
        rig.startServiceAndScan();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView card = main.get().findViewById(R.id.tv_junk_des);
        // 17336 bytes
        JunkRig.await(() -> card.getText().toString().startsWith("16.9"));
        // The unit shows in its own view: 17336 / 1024 = 16.93, shown as "16.9" and "KB".
        assertEquals("KB", ((TextView) main.get().findViewById(R.id.tv_junk_capacity)).getText().toString());
        main.destroy();
    }

    @Test
    public void refusingStoragePermissionReturnsToMainScreen() {
        rig = new JunkRig(storage.getRoot());
        // Nothing is planted and no permission is granted, so setup requests storage access.
        rig.scanScreen = Robolectric.buildActivity(JunkCleanActivity.class).setup();
        JunkCleanActivity screen = rig.scanScreen.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(10086, request.requestCode);

        // Every requested permission is refused.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertEquals(screen.getString(R.string.file_access_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // With access refused, the screen goes back to the main screen and finishes.
        assertTrue(screen.isFinishing());
    }
}
