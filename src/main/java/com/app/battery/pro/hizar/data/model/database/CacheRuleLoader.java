package com.app.battery.pro.hizar.data.model.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.app.battery.pro.hizar.util.AssistantUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parses the tab-separated rule file into maps of app caches, system caches, residual folders and
 * custom folders, plus a list of APK paths.
 */
public final class CacheRuleLoader {
    private static Object sLock;

    private static CacheRuleLoader sInstance;

    static {
        CacheRuleLoader.sLock = new Object();
    }

    List<String> apkPaths;
    Map<String, List<CacheItem>> caches;
    Map<String, CustomFolder> customFolders;
    Map<String, List<ResidualItem>> pendingResiduals;
    Map<String, List<CacheItem>> pendingCaches;
    Map<String, List<ResidualItem>> residuals;
    Map<String, List<CacheItem>> systemCaches;
    protected Object lock;

    public CacheRuleLoader() {
        this.lock = new Object();
        // The first instance built becomes sInstance; later instances do not replace it.
        if (CacheRuleLoader.sInstance == null) {
            CacheRuleLoader.sInstance = this;
        }
        caches = new ConcurrentHashMap<>();
        residuals = new ConcurrentHashMap<>();
        systemCaches = new ConcurrentHashMap<>();
        pendingCaches = new ConcurrentHashMap<>();
        pendingResiduals = new ConcurrentHashMap<>();
        customFolders = new ConcurrentHashMap<>();
        apkPaths = new ArrayList<>();
    }

    /**
     * Copies in 1000-byte chunks and stops when read returns 0 or -1.
     */
    protected final void CopyAssertFileToDisk(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] array = new byte[1000];
        while (true) {
            final int read = inputStream.read(array);
            if (read <= 0) {
                break;
            }
            outputStream.write(array, 0, read);
        }
    }

    /**
     * Returns the live map, not a copy; loadrulstring clears and refills it.
     */
    public final Map<String, List<CacheItem>> getCachesMap() {
        return this.caches;
    }

    public final Map<String, List<ResidualItem>> getResidualMap() {
        return this.residuals;
    }

    public final Map<String, CustomFolder> initCustomFolder() {
        return this.customFolders;
    }

    /**
     * Layout: line 0 is "liontable cache N", then N cache rows, then an app header and its rows, a
     * custompath header and its rows, and an apkpath header followed by the remaining lines. With
     * counts 3, 2 and 1, the headers sit on lines 0, 4, 7 and 9. Cache rows are lines 1 to 3, app
     * rows 5 to 6, the custom row is line 8, and APK paths start at line 10.
     */
    public final void loadrulstring(final Context context) {
        synchronized (this.lock) {
            final String string = context.getFilesDir().getPath() + "/lioncloud";
            final File file = new File(string);
            if (!file.exists()) {
                file.mkdir();
            }
            final String string2 = context.getFilesDir().getPath() + "/lioncloud/lionrule";
            final File file2 = new File(string2);
            final AssetManager assets = context.getAssets();
            try {
                // Copy the bundled rule file when the cached version is not newer or the file is missing
                if (SystemUtils.getLionRuledbSP_CacheDbversion(context) - SystemUtils.getDbversionAssets(context, "dbversion.txt") <= 0L
                        || !file2.exists()) {
                    try (InputStream open = assets.open("internal");
                         FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                        this.CopyAssertFileToDisk(open, fileOutputStream);
                    }
                }
                final String sourceString = AssistantUtil.getInstance().getlionrule(file2.getPath());
                new StringReader(sourceString);
                String[] ruleArray = sourceString.split("\n");
                // Every collection is emptied before parsing, so an early return leaves only the
                // sections read so far.
                this.caches.clear();
                this.residuals.clear();
                this.systemCaches.clear();
                this.pendingCaches.clear();
                this.pendingResiduals.clear();
                this.customFolders.clear();
                this.apkPaths.clear();
                // Row counts of the cache, app, custompath and apkpath sections
                long n = 0L;
                long n2 = 0L;
                long n3 = 0L;
                long n4 = 0L;
                // A header with fewer than three fields or a non-numeric count throws an unchecked
                // exception, which the IOException handler does not catch.
                for (int read = 0; read < ruleArray.length; read++) {
                    final String[] split2 = ruleArray[read].split("\\t");
                    if (read == 0) {
                        if (!split2[0].equals("liontable") || !split2[1].equals("cache")) {
                            return;
                        }
                        n = Long.parseLong(split2[2]);
                    }
                    // A header is only checked when every earlier count is non-zero; a zero count
                    // leaves all following sections unread.
                    if (n != 0L && read == n + 1L) {
                        if (!split2[0].equals("liontable") || !split2[1].equals("app")) {
                            return;
                        }
                        n2 = Long.parseLong(split2[2]);
                    }
                    if (n != 0L && n2 != 0L && read == n + n2 + 2L) {
                        if (!split2[0].equals("liontable") || !split2[1].equals("custompath")) {
                            return;
                        }
                        n3 = Long.parseLong(split2[2]);
                    }
                    if (n != 0L && n2 != 0L && n3 != 0L && read == n + n2 + n3 + 3L) {
                        if (!split2[0].equals("liontable") || !split2[1].equals("apkpath")) {
                            return;
                        }
                        n4 = Long.parseLong(split2[2]);
                    }
                    // n2 stays 0 until the app header is read, which limits cache rows to lines 1
                    // to n.
                    if (read != 0 && n != 0L && n2 == 0L && read <= n) {
                        // Cache rows need exactly seven fields; rows with a non-numeric id, type
                        // or flag are skipped.
                        if (split2.length != 7) {
                            continue;
                        }
                        final CacheItem cacheItem = new CacheItem();
                        try {
                            cacheItem.id = Integer.parseInt(split2[0]);
                        } catch (Exception ex3) {
                            continue;
                        }
                        cacheItem.groupName = split2[1];
                        cacheItem.summary = split2[2];
                        cacheItem.title = split2[3];
                        cacheItem.path = DateUtil.replacepathutilchar(split2[4], cacheItem.groupName);
                        if (TextUtils.isEmpty(cacheItem.title)) {
                            cacheItem.title = "Cache";
                        }
                        try {
                            cacheItem.type = Integer.parseInt(split2[5]);
                            cacheItem.flag = Integer.parseInt(split2[6]);
                        } catch (Exception ex4) {
                            continue;
                        }
                        // Type 1 goes to caches and any other type goes to systemCaches, both
                        // grouped by groupName.
                        if (cacheItem.type == 1) {
                            if (this.caches.keySet().contains(cacheItem.groupName)) {
                                this.caches.get(cacheItem.groupName).add(cacheItem);
                            } else {
                                // The anonymous list is an ordinary mutable ArrayList, so later
                                // rows of the same group can be appended.
                                this.caches.put(cacheItem.groupName, new ArrayList<CacheItem>() {
                                    {
                                        this.add(cacheItem);
                                    }
                                });
                            }
                        } else if (this.systemCaches.keySet().contains(cacheItem.groupName)) {
                            this.systemCaches.get(cacheItem.groupName).add(cacheItem);
                        } else {
                            this.systemCaches.put(cacheItem.groupName, new ArrayList<CacheItem>() {
                                {
                                    this.add(cacheItem);
                                }
                            });
                        }
                    }
                    if (read != 0 && n != 0L && n2 != 0L && read > n + 1L && read < n + n2 + 2L) {
                        // Residual rows need four fields. Field 0 is not used, and rows are
                        // grouped by package name.
                        if (split2.length != 4) {
                            continue;
                        }
                        final ResidualItem residualItem = new ResidualItem();
                        residualItem.name = split2[1];
                        residualItem.path = split2[2];
                        residualItem.packageName = split2[3];
                        if (this.residuals.keySet().contains(residualItem.packageName)) {
                            this.residuals.get(residualItem.packageName).add(residualItem);
                        } else {
                            this.residuals.put(residualItem.packageName, new ArrayList<ResidualItem>() {
                                {
                                    this.add(residualItem);
                                }
                            });
                        }
                    }
                    if (read != 0 && n != 0L && n2 != 0L && n3 != 0L && read > n + n2 + 2L && read < n + n2 + n3 + 3L) {
                        if (split2.length != 2) {
                            continue;
                        }
                        final CustomFolder customFolder = new CustomFolder(split2[0], split2[1]);
                        // A later custom folder with the same name replaces the earlier one.
                        this.customFolders.put(customFolder.name, customFolder);
                    }
                    // Only single-field lines after the apkpath header are kept as APK paths.
                    if (read != 0 && n != 0L && n2 != 0L && n3 != 0L && n4 != 0L && read > n + n2 + n3 + 3L && split2.length == 1) {
                        this.apkPaths.add(split2[0]);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static final class CustomFolder {
        public boolean hidden = true;
        public boolean enabled = false;
        public String name;
        public String path;

        public CustomFolder(final String name, final String path) {
            this.name = name;
            this.path = path;
            this.hidden = true;
            this.enabled = false;
        }
    }

    public static final class ResidualItem {
        public String name;
        public String path;
        public String packageName;
        public int status;

        public ResidualItem() {
            this.status = 0;
        }
    }

    public static final class CacheItem {
        public int id;
        public String summary;
        public String title;
        public String groupName;
        public String path;
        public int type;
        public int flag;
    }
}
