/*
 * Gathers helpers for a junk-file scan and clean: finding writable storage roots, matching paths
 * against package-name patterns, making video thumbnails, and removing files through the
 * MediaStore Files table. deleteFileContentProvider relies on getMediaFileUri to find or create
 * the MediaStore row for a path before deleting through that row. The read and write methods keep
 * scan and clean results as text in the app's private files clean_junk and scan_junk. A read
 * returns an empty string until a matching write has stored something. Every method is static, and
 * the class keeps no state of its own.
 */
package com.app.battery.pro.hizar.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class JunkFileUtils {

    /**
     * Looks up the MediaStore Files row whose _data column equals path and returns a content URI
     * built from that row's _ID. When no row exists, it inserts one holding only the path and
     * returns the URI that insert gives back. Any Throwable is swallowed and leaves the result
     * null.
     */
    private static Uri getMediaFileUri(Context context, String path) {
        Cursor cursor = null;
        Uri result = null, fileUri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (null == contentResolver)
                return null;
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[2];
            projection[0] = MediaStore.Files.FileColumns._ID;
            projection[1] = MediaStore.Files.FileColumns.DATA;
            cursor = contentResolver.query(uri, projection, "_data = ? ", new String[] {path},
                    MediaStore.Files.FileColumns._ID);
            // A null cursor yields null, never the whole external Files collection URI.
            if (cursor == null)
                return null;
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Only the first row in _ID order is used when several rows share the path.
                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)).equals(path)) {
                        fileUri = MediaStore.Files.getContentUri("external", cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                    } else {

                        return null;
                    }

                } else {
                    // No row yet, so a new row carrying just the path is inserted to give the
                    // caller a URI to update and delete through.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Files.FileColumns.DATA, path);
                    fileUri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
                }
            } catch (Throwable ignored) {
            }
            // Reached after the inner catch as well, so the cursor is closed even when the lookup
            // or the insert threw.
            cursor.close();
            result = fileUri;
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Checks that spath can be written by creating and then deleting KGt.txt inside it. Returns
     * false when creating or deleting throws, for example an IOException for a missing or
     * read-only directory.
     */
    public static boolean CheckStorageaccess(String spath) {
        try {
            File probe = new File(spath);
            probe = new File(probe, "KGt.txt");
            if (!probe.exists())
                probe.createNewFile();
            if (probe.exists())
                probe.delete();

            return true; // if we reach here, we can write to it
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Tries to remove path through the MediaStore Files table rather than File.delete, in two
     * stages, checking the file after each. Returns true when the file no longer exists at the
     * end, including when it never existed. Exceptions in the first stage are printed, and the
     * second stage still runs.
     */
    public static boolean deleteFileContentProvider(Context context, String path) {
        File file = new File(path);
        try {
            ContentResolver resolver = context.getContentResolver();
            // Stage one deletes the rows recorded for the absolute path; the exists check after it
            // decides whether to go further.
            resolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            if (file.exists()) {
                ContentValues insertValues = new ContentValues();
                insertValues.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
                resolver.insert(MediaStore.Files.getContentUri("external"), insertValues);
                // If the file survived, a fresh row is inserted, retyped as MEDIA_TYPE_IMAGE by an
                // update matched on the same path, and deleted again.
                ContentValues typeValues = new ContentValues();
                typeValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, Integer.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
                resolver.update(MediaStore.Files.getContentUri("external"), typeValues,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                resolver.delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stage two runs only if the file still exists. getMediaFileUri finds or creates the row,
        // which is retyped as MEDIA_TYPE_PLAYLIST and then deleted by its own URI. A null URI ends
        // the method with false.
        if (file.exists()) {
            ContentValues playlistValues;
            Uri uri = getMediaFileUri(context, file.getPath());
            if (uri == null)
                return false;
            ContentResolver resolver = context.getContentResolver();
            playlistValues = new ContentValues();
            playlistValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, Integer.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_PLAYLIST));
            resolver.update(uri, playlistValues, null, null);
            resolver.delete(uri, null, null);
        }
        // The result comes from the file system; the provider's delete and update counts are
        // ignored.
        return !file.exists();

    }

    /**
     * Package-name prefixes used as regexes by isCommonCachePattern. The dots are unescaped and
     * (.*) may match nothing, so each acts as a search for the prefix, with any character allowed
     * where a dot stands.
     */
    public static List<String> getCommonPatternList() {
        List<String> list = new ArrayList<String>();
        list.add("com.djinnworks" + "(.*)");
        list.add("uk.co.aifactory" + "(.*)");
        return list;
    }

    /**
     * Collects storage roots to scan. From API 30 it takes each StorageManager volume directory
     * that is not a listed system path, lists at least one entry and passes CheckStorageaccess.
     * Before API 30 it takes the primary external storage when mounted and non-empty. If nothing
     * was found, the primary external storage is tried again without the mounted check. Exceptions
     * and OutOfMemoryError are swallowed, so the list may be empty but is not null.
     */
    public static List<String> getSearchPathList(Context ctx) {
        List<String> searchPathList = new ArrayList<String>();
        try {
            // The framework's volume list gives each volume's directory from API 30 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
                for (StorageVolume volume : storageManager.getStorageVolumes()) {
                    if (volume.getDirectory() == null) continue;
                    String storageVolumePath = volume.getDirectory().getPath();
                    // These five system roots are skipped by exact string match only; a
                    // subdirectory of one of them would still pass.
                    if (!storageVolumePath.equals("/data") && !storageVolumePath.equals("/system")
                            && !storageVolumePath.equals("/dev") && !storageVolumePath.equals("/cache")
                            && !storageVolumePath.equals("/sys")) {
                        File file = new File(storageVolumePath);
                        if (file.listFiles() != null && file.listFiles().length > 0) {
                            // Within this branch SDK_INT is at least R, so the KitKat test is
                            // false and CheckStorageaccess alone decides.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || CheckStorageaccess(storageVolumePath))
                                searchPathList.add(storageVolumePath);
                        }
                    }
                }
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory.listFiles() != null && externalStorageDirectory.listFiles().length > 0) {
                    searchPathList.add(externalStorageDirectory.getPath());
                }
            }
        } catch (Exception | OutOfMemoryError ex) {
        }
        try {
            // Fallback for an empty list, also reached when the first block threw before adding
            // anything; paths added before a throw are kept and skip this fallback.
            if (searchPathList.size() == 0) {
                final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory.listFiles() != null && externalStorageDirectory.listFiles().length > 0) {
                    searchPathList.add(externalStorageDirectory.getPath());
                }
            }
        } catch (Exception | OutOfMemoryError ex) {
        }
        return searchPathList;
    }

    /**
     * Package names returned as a fresh list on each call; no method in this class reads it.
     */
    public static List<String> getUndeleteSystemCache() {
        final List<String> list = new ArrayList<String>();
        list.add("com.google.android.apps.maps");
        list.add("com.here.app.maps");
        list.add("com.ea.game.simcitymobile_row");
        list.add("org.videolan.vlc.betav7neon");
        list.add("com.disney.frozensaga_goo");
        list.add("com.callapp.contacts");
        list.add("com.com2us.acefishing.normal.freefull.google.global.android.common");
        list.add("com.fitstar.pt");
        list.add("com.linecorp.LGTOYS");
        list.add("jp.naver.linecamera.android");
        list.add("jp.colopl.wcatkr");
        list.add("air.com.ea.game.monopolyslots_na");
        list.add("air.com.ea.game.monopolyslots_row");
        list.add("com.ea.game.dungeonkeeper_row");
        list.add("com.ea.game.dungeonkeeper_na");
        list.add("jp.colopl.slingshot");
        list.add("com.hotheadgames.google.free.bigwinstockcar");
        list.add("com.kabam.kocmobile");
        list.add("es.socialpoint.DragonCity");
        return list;
    }

    /**
     * Returns null for a null or empty path, or when createVideoThumbnail produces no frame for
     * the given kind. Otherwise the frame is center-cropped and scaled to width by height, and
     * OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
     */
    public static Bitmap getVideoThumbnail(String filePath, int width, int height, int kind) {
        if (!TextUtils.isEmpty(filePath)) {
            final Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, kind);
            if (videoThumbnail != null) {
                return ThumbnailUtils.extractThumbnail(videoThumbnail, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return null;
        }
        return null;
    }

    /**
     * True when child lies strictly below parent. Both split on "/", empty segments dropped and the
     * rest trimmed; parent's segments must be a prefix of child's and child must have more.
     * ("/a/b", "/a/b/c") is true; ("/a/b", "/a/b") and ("/a/b", "/a/bc") are false.
     */
    public static boolean isChildDir(String parent, final String child) {
        final String[] childParts = child.split("/");
        final String[] parentParts = parent.split("/");
        // split never returns null, but "/" splits to length 0 and gives false. An empty parent
        // has no segments, so any child with a segment counts as its child.
        if (childParts != null && parentParts != null && childParts.length != 0 && parentParts.length != 0) {
            final List<String> childSegments = new ArrayList<String>();
            for (final String part : childParts) {
                if (!TextUtils.isEmpty(part)) {
                    childSegments.add(part.trim());
                }
            }
            final List<String> parentSegments = new ArrayList<String>();
            for (final String part : parentParts) {
                if (!TextUtils.isEmpty(part)) {
                    parentSegments.add(part.trim());
                }
            }
            if (childSegments.size() <= parentSegments.size()) {
                return false;
            }
            // Segments compare after trimming. For example, ("/a/ b ", "/a/b/c") is true, because
            // parent gives [a, b] and child gives [a, b, c].
            for (int j = 0; j < parentSegments.size(); ++j) {
                if (!parentSegments.get(j).equals(childSegments.get(j))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true on the first pattern from getCommonPatternList that finds a match anywhere in
     * caches, so "/Android/data/com.djinnworks.game" matches. The patterns are recompiled on every
     * call.
     */
    public static boolean isCommonCachePattern(String caches) {
        final List<String> commonPatternList = getCommonPatternList();
        for (int i = 0; i < commonPatternList.size(); ++i) {
            if (Pattern.compile(commonPatternList.get(i)).matcher(caches).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * regex may match anywhere in input; an invalid one throws PatternSyntaxException.
     */
    public static boolean isCommonPattern(final String regex, final String input) {
        return Pattern.compile(regex).matcher(input).find();
    }

    /**
     * Uses the same find-anywhere test as isCommonCachePattern, but with its own seven prefixes,
     * which are rebuilt and recompiled on each call. Returns false when none match.
     */
    public static boolean isMobiCommonCachePattern(final String input) {
        final List<String> list = new ArrayList<String>();
        list.add("com.mobisystems(.*)");
        list.add("com.tp.android(.*)");
        list.add("com.g6677.android(.*)");
        list.add("com.degoo.android(.*)");
        list.add("com.tabtale(.*)");
        list.add("com.libiitech(.*)");
        list.add("com.doodlejoy.studio(.*)");
        for (String pattern : list) {
            if (Pattern.compile(pattern).matcher(input).find())
                return true;
        }
        return false;
    }

    /**
     * Reads the whole private file clean_junk in 1 KB chunks and decodes it with the platform
     * default charset. A missing file or a read error is printed and yields an empty string, so
     * callers cannot tell a missing file from an empty one.
     */
    public static String readCleanJunkFile(Context context) {

        String content = "";
        try {
            FileInputStream fis = context.openFileInput("clean_junk");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = fis.read(buffer)) != -1; ) {
                bos.write(buffer, 0, n);
            }
            bos.close();
            fis.close();
            content = bos.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Works like readCleanJunkFile but reads the private file scan_junk.
     */
    public static String readScanJunkFile(Context context) {

        String content = "";
        try {

            FileInputStream fis = context.openFileInput("scan_junk");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = fis.read(buffer)) != -1; ) {
                bos.write(buffer, 0, n);
            }
            bos.close();
            fis.close();
            content = bos.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Opens scan_junk as well, so it returns exactly what readScanJunkFile returns: whatever
     * writeScanJunkFile or writeSingleCleanJunkFile stored last.
     */
    public static String readSingleCleanJunkFile(Context context) {

        String content = "";
        try {

            FileInputStream fis = context.openFileInput("scan_junk");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = fis.read(buffer)) != -1; ) {
                bos.write(buffer, 0, n);
            }
            bos.close();
            fis.close();
            content = bos.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Replaces clean_junk with data encoded in the platform default charset; MODE_PRIVATE
     * truncates rather than appends. A null data throws inside the try after the file was already
     * truncated. That error and any I/O failure are printed, not thrown.
     */
    public static void writeCleanJunkFile(Context context, String data) {
        try {
            FileOutputStream fos = context.openFileOutput("clean_junk", Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites scan_junk the same way writeCleanJunkFile overwrites clean_junk.
     */
    public static void writeScanJunkFile(Context context, String data) {
        try {
            FileOutputStream fos = context.openFileOutput("scan_junk", Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to scan_junk as well, replacing whatever writeScanJunkFile stored.
     */
    public static void writeSingleCleanJunkFile(Context context, String data) {
        try {
            FileOutputStream fos = context.openFileOutput("scan_junk", Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
