/*
 * Loads cleaning rules from a text rule file into in-memory maps: cache paths grouped by group
 * name, residual folders keyed by package, custom folders keyed by name, and a list of APK paths.
 * loadrulstring first copies the bundled asset onto disk when needed, then reads the file through
 * AssistantUtil, clears every collection and parses tab-separated sections. Each section opens
 * with a "liontable" header that gives its name and row count, and each header's line position is
 * computed from the counts before it. The getters hand out the live maps that a later load clears
 * and refills.
 */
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

public final class CacheRuleLoader {
    private static Object sLock;

    /**
     * Only the first constructed instance is stored here; later instances do not replace it.
     */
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
    /**
     * Per-instance monitor that serializes loadrulstring calls on the same loader; the getters do
     * not take it.
     */
    protected Object lock;

    public CacheRuleLoader() {
        this.lock = new Object();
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
     * Copies in 1000-byte chunks until read returns -1 at end of stream. The streams are not
     * closed here; loadrulstring closes them with try-with-resources.
     */
    protected final void CopyAssertFileToDisk(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] buffer = new byte[1000];
        while (true) {
            final int count = inputStream.read(buffer);
            if (count <= 0) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * Returns the live map of type-1 cache rules, which the next loadrulstring call clears and
     * refills.
     */
    public final Map<String, List<CacheItem>> getCachesMap() {
        return this.caches;
    }

    /**
     * Returns the live residual map keyed by package name, which is also cleared and refilled on
     * each load.
     */
    public final Map<String, List<ResidualItem>> getResidualMap() {
        return this.residuals;
    }

    /**
     * Despite the name, this builds nothing; it returns the live custom folder map that
     * loadrulstring fills.
     */
    public final Map<String, CustomFolder> initCustomFolder() {
        return this.customFolders;
    }

    /**
     * If the asset copy throws, that happens before the clear calls, so the rules loaded earlier
     * remain in place.
     */
    public final void loadrulstring(final Context context) {
        synchronized (this.lock) {
            // mkdir creates just the lioncloud level, which is enough because getFilesDir already
            // exists.
            final String ruleDirPath = context.getFilesDir().getPath() + "/lioncloud";
            final File ruleDir = new File(ruleDirPath);
            if (!ruleDir.exists()) {
                ruleDir.mkdir();
            }
            final String ruleFilePath = context.getFilesDir().getPath() + "/lioncloud/lionrule";
            final File ruleFile = new File(ruleFilePath);
            final AssetManager assets = context.getAssets();
            try {
                // Copy the bundled rule file when the cached version is not newer or the file is missing
                if (SystemUtils.getLionRuledbSP_CacheDbversion(context) - SystemUtils.getDbversionAssets(context, "dbversion.txt") <= 0L
                        || !ruleFile.exists()) {
                    try (InputStream in = assets.open("internal");
                         FileOutputStream fileOutputStream = new FileOutputStream(ruleFile)) {
                        this.CopyAssertFileToDisk(in, fileOutputStream);
                    }
                }
                final String sourceString = AssistantUtil.getInstance().getlionrule(ruleFile.getPath());
                new StringReader(sourceString);
                String[] ruleArray = sourceString.split("\n");
                // Every collection is emptied before parsing, so a parse that stops early leaves
                // only the rows read up to that point.
                this.caches.clear();
                this.residuals.clear();
                this.systemCaches.clear();
                this.pendingCaches.clear();
                this.pendingResiduals.clear();
                this.customFolders.clear();
                this.apkPaths.clear();
                // Row counts of the cache, app, custompath and apkpath sections
                long cacheCount = 0L;
                long appCount = 0L;
                long customCount = 0L;
                long apkCount = 0L;
                for (int lineIndex = 0; lineIndex < ruleArray.length; lineIndex++) {
                    final String[] fields = ruleArray[lineIndex].split("\\t");
                    if (lineIndex == 0) {
                        // The first line must be the cache header; otherwise the method returns
                        // with all collections empty.
                        if (!fields[0].equals("liontable") || !fields[1].equals("cache")) {
                            return;
                        }
                        cacheCount = Long.parseLong(fields[2]);
                    }
                    // The app header sits right after the last cache row, at cacheCount + 1.
                    if (cacheCount != 0L && lineIndex == cacheCount + 1L) {
                        if (!fields[0].equals("liontable") || !fields[1].equals("app")) {
                            return;
                        }
                        appCount = Long.parseLong(fields[2]);
                    }
                    if (cacheCount != 0L && appCount != 0L && lineIndex == cacheCount + appCount + 2L) {
                        if (!fields[0].equals("liontable") || !fields[1].equals("custompath")) {
                            return;
                        }
                        customCount = Long.parseLong(fields[2]);
                    }
                    // Each header is only checked once every earlier count is non-zero, so a zero
                    // count anywhere stops all the sections after it from loading.
                    if (cacheCount != 0L && appCount != 0L && customCount != 0L && lineIndex == cacheCount + appCount + customCount + 3L) {
                        if (!fields[0].equals("liontable") || !fields[1].equals("apkpath")) {
                            return;
                        }
                        apkCount = Long.parseLong(fields[2]);
                    }
                    // appCount stays 0 until the app header is read, which limits cache rows to
                    // lines 1 to cacheCount.
                    if (lineIndex != 0 && cacheCount != 0L && appCount == 0L && lineIndex <= cacheCount) {
                        // Cache rows need exactly seven fields, in the order id, groupName,
                        // summary, title, path, type, flag; any other row is skipped.
                        if (fields.length != 7) {
                            continue;
                        }
                        final CacheItem cacheItem = new CacheItem();
                        try {
                            cacheItem.id = Integer.parseInt(fields[0]);
                        } catch (Exception e) {
                            continue;
                        }
                        cacheItem.groupName = fields[1];
                        cacheItem.summary = fields[2];
                        cacheItem.title = fields[3];
                        cacheItem.path = DateUtil.replacepathutilchar(fields[4], cacheItem.groupName);
                        if (TextUtils.isEmpty(cacheItem.title)) {
                            cacheItem.title = "Cache";
                        }
                        // A non-numeric type or flag skips the row.
                        try {
                            cacheItem.type = Integer.parseInt(fields[5]);
                            cacheItem.flag = Integer.parseInt(fields[6]);
                        } catch (Exception e) {
                            continue;
                        }
                        // Type 1 rows go to caches and all other types go to systemCaches, each
                        // grouped by groupName in file order.
                        if (cacheItem.type == 1) {
                            if (this.caches.keySet().contains(cacheItem.groupName)) {
                                this.caches.get(cacheItem.groupName).add(cacheItem);
                            } else {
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
                    // Residual rows are the appCount lines after the app header; they need four
                    // fields, and the first field is not read.
                    if (lineIndex != 0 && cacheCount != 0L && appCount != 0L && lineIndex > cacheCount + 1L && lineIndex < cacheCount + appCount + 2L) {
                        if (fields.length != 4) {
                            continue;
                        }
                        final ResidualItem residualItem = new ResidualItem();
                        residualItem.name = fields[1];
                        residualItem.path = fields[2];
                        residualItem.packageName = fields[3];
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
                    // Custom folder rows have a name and a path; a later row with the same name
                    // replaces the earlier one.
                    if (lineIndex != 0 && cacheCount != 0L && appCount != 0L && customCount != 0L && lineIndex > cacheCount + appCount + 2L && lineIndex < cacheCount + appCount + customCount + 3L) {
                        if (fields.length != 2) {
                            continue;
                        }
                        final CustomFolder customFolder = new CustomFolder(fields[0], fields[1]);
                        this.customFolders.put(customFolder.name, customFolder);
                    }
                    // No upper bound applies: any later line with one field is an APK path. Since
                    // split drops trailing empty strings, a line ending in a tab still counts as
                    // one field.
                    if (lineIndex != 0 && cacheCount != 0L && appCount != 0L && customCount != 0L && apkCount != 0L && lineIndex > cacheCount + appCount + customCount + 3L && fields.length == 1) {
                        this.apkPaths.add(fields[0]);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A folder from the custompath section; every new instance starts hidden and disabled.
     */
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

    /**
     * One residual folder for a package; status starts at 0.
     */
    public static final class ResidualItem {
        public String name;
        public String path;
        public String packageName;
        public int status;

        public ResidualItem() {
            this.status = 0;
        }
    }

    /**
     * One cache rule row; type 1 places it in caches, and any other value places it in
     * systemCaches.
     */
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
