package com.app.battery.pro.hizar.junk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.app.battery.pro.hizar.q.activity.JunkCleanActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plants junk where the rule file (assets/internal) and the scanner look, in one directory that is
 * both Robolectric's external storage and its public directories (DCIM), then runs the scan as the
 * app does: LocalService starts JunkManager, which scans; JunkCleanActivity takes the result.
 */
final class JunkRig {
    final Application app = RuntimeEnvironment.getApplication();
    final File root;
    ServiceController<LocalService> service;
    ActivityController<JunkCleanActivity> scanScreen;

    JunkRig(File root) {
        this.root = root;
        // Both paths point at the one root, so Download, DCIM and Android/data all sit under it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // Animations off, as with the developer setting: the screens' progress runs end at once
        ValueAnimator.setDurationScale(0f);
    }

    File file(String path) {
        return new File(root, path);
    }

    /**
     * Writes a zero-filled file of exactly the given size, creating parent folders as needed.
     */
    private void plant(String path, int bytes) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Spotify (installed) cache 8 KB, Telegram (not installed) residual 4 KB, a 1000 byte .log, a
     * 2000 byte .tmp, a 2 KB thumbnail and an empty folder.
     */
    void plantAll() throws IOException {
        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        spotify.applicationInfo = new ApplicationInfo();
        spotify.applicationInfo.packageName = spotify.packageName;
        // Installed, so its folder under Android/data counts as app cache. Telegram has no
        // package, so its folder counts as residual.
        shadowOf(app.getPackageManager()).installPackage(spotify);
        plant("Android/data/com.spotify.music/files/spotifycache/a.bin", 3000);
        // 3000 + 5192 = 8192 bytes, exactly 8 KB in the cache folder.
        plant("Android/data/com.spotify.music/files/spotifycache/idx/b.bin", 5192);
        plant("Telegram/cache.dat", 4096);
        plant("logs/app.log", 1000);
        plant("Download/x.tmp", 2000);
        plant("DCIM/.thumbnails/t1.jpg", 2048);
        file("EmptyDir").mkdirs();
    }

    void grantStorage() {
        // Without both permissions the junk screen asks for them instead of scanning.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Idles the main looper in 100 ms steps (letting the scan and clean threads run) until done. */
    static void await(BooleanSupplier done) {
        // At most 600 rounds. Each advances the main looper clock by 100 ms (about 60 s in all)
        // and sleeps 10 ms of real time so the worker threads can run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers and lambdas need no throws clause.
                throw new RuntimeException(e);
            }
        }
        // Fails here if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    /** LocalService starts; with no clean recorded, JunkManager scans at once. */
    void startServiceAndScan() {
        // Kept in a field so close() can destroy it.
        service = Robolectric.buildService(LocalService.class).create();
        // The scan date stamp marks the end of the scan.
        await(() -> SharedPrefsUtils.getLocalStatShared(app).getLong("last_junkscan_date", 0) != 0);
    }

    /** Opens the junk screen and waits for the screen it goes on to. */
    Intent runScanScreen() {
        scanScreen = Robolectric.buildActivity(JunkCleanActivity.class).setup();
        // Peek leaves the intent queued for the get on the next line.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    void close() {
        // Either controller may be unset, as when a test only opens the scan screen.
        if (scanScreen != null) scanScreen.destroy();
        if (service != null) service.destroy();
    }
}
