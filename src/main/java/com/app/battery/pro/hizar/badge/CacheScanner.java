/*
 * Scans shared storage for reclaimable files on four background threads and sends each finding, as
 * a JunkListModel inside a Message, to a Handler on the service's main looper. One thread checks
 * the rule-based cache paths of installed packages. One walks custom folders and a table of fixed
 * per-vendor folders. One resolves the residual rule keys. The last probes well-known cache
 * subfolders under Android/data and then hunts empty folders, log files and temp files. The
 * handler files message 1 into section 0, message 4 into section 1 and message 3 into section 2 of
 * the JunkSection list built in the constructor, keeps a byte total per section and forwards it to
 * the JunkManager; when the last of the completion codes 21 to 24 arrives, it copies the sections
 * into the JunkManager and calls finishScan.
 */
package com.app.battery.pro.hizar.badge;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkScanItem;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.data.model.database.CacheRuleLoader;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.AssistantUtil;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.IgnoredFolders;
import com.app.battery.pro.hizar.util.JunkFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class CacheScanner {
    /**
     * Class-wide count of constructed scanners. The constructor bumps it and stores the new value
     * in instanceId, so building a second CacheScanner makes the first one's handler ignore every
     * message still in flight, including its completion codes.
     */
    private static int instanceCounter;
    /**
     * Result sets for the empty-folder walk, holding absolute paths, so a path found twice is kept
     * once. The ad-cache thread creates them just before scanForEmptyFolder, which calls clear()
     * on them first and therefore needs them non-null. scanInfoFolderForEmpty fills them, and
     * scanForEmptyFolder posts each non-empty set as one aggregate entry.
     */
    Set<String> emptyFolders;
    Set<String> logFiles;
    Set<String> tempFiles;
    /**
     * Scratch set for one folder walk. It is replaced by a new HashSet before each collectFiles or
     * collectDbFiles pass and then handed to addCollectedFolder, which copies its contents into
     * the posted model's list.
     */
    Set<String> collectedPaths;
    private int instanceId = 0;
    /**
     * The three result groups: index 0 for cache items, 1 for the aggregate and collected-folder
     * entries sent as message 4, and 2 for residuals. The handler relies on this order through
     * get(0), get(1) and get(2). release() sets the list to null, after which the handler's null
     * checks make item messages add nothing.
     */
    private ArrayList<JunkSection> junkSections = null;
    /**
     * Wall-clock start of the empty-folder walk in milliseconds, set at the top of
     * scanForEmptyFolder. scanInfoFolderForEmpty compares the current time against it and gives up
     * once more than 30000 ms have passed.
     */
    long scanStartTime = 0L;
    /**
     * Cache rules keyed by package name. scanForCacheJunk looks rules up only for installed
     * packages. isCacheIdle consults the same map to keep a generic cache folder out when a rule
     * path under it is a directory larger than 4096 bytes.
     */
    Map<String, List<CacheRuleLoader.CacheItem>> cacheRules = null;
    /**
     * Residual rules keyed by a storage-relative path, which may hold >>> regex markers or a <<<
     * wildcard segment. Each key maps to a list whose items name owning packages in path and an
     * app name in name. scanResidualJunk and isResidualPath are its readers.
     */
    Map<String, List<CacheRuleLoader.ResidualItem>> residualRules = null;
    LocalService service = null;
    JunkManager junkManager = null;
    /**
     * Running totals in bytes, one per section: cacheSize for section 0, adCacheSize for
     * section 1 and residualSize for section 2. They grow only on the handler thread, and only for
     * items the section accepts.
     */
    long cacheSize = 0L;
    long residualSize = 0L;
    long otherSize = 0L;
    long adCacheSize = 0L;
    /**
     * Done flags, set by the handler: cacheFinished on message 21, customFinished on 22,
     * residualFinished on 23 and adCacheFinished on 24. start() resets all four.
     */
    boolean cacheFinished = false;
    boolean customFinished = false;
    boolean adCacheFinished = false;
    boolean residualFinished = false;
    private String language = Locale.getDefault().getLanguage();
    /**
     * Created last in the constructor. The thread bodies read it only when they run, so it is set
     * before start() can launch them.
     */
    private ScanHandler handler = null;
    /**
     * Second worker: custom folders and hard-coded folder checks, then the vendor folder table,
     * then the thumbnails folder. Each step has its own try, so an exception in one still lets the
     * later steps run and message 22 be posted.
     */
    private Thread customScanThread = new Thread(new Runnable() {
        @Override
        public final void run() {
            try {
                CacheScanner.this.scanCustomFolders();
            } catch (Exception e) {
            }
            try {
                CacheScanner.scanVendorResiduals(CacheScanner.this);
            } catch (Exception e) {
            }
            try {
                CacheScanner.scanThumbnails(CacheScanner.this);
            } catch (Exception e) {
            }
            // Code 22 marks this worker done. The handler compares it with the other three flags
            // to decide when the whole scan is over.
            CacheScanner.this.handler.sendEmptyMessage(22);
        }
    });
    /**
     * First worker: rule-based caches of installed packages. The catch ensures message 21 still
     * goes out if the scan throws, so the all-done check can complete.
     */
    private Thread cacheScanThread = new Thread(new Runnable() {
        @Override
        public final void run() {
            try {
                CacheScanner.this.scanForCacheJunk();
            } catch (Exception e) {
            }
            CacheScanner.this.handler.sendEmptyMessage(21);
        }
    });
    /**
     * Third worker: residual rule keys, finishing with completion code 23.
     */
    private Thread residualScanThread = new Thread(new Runnable() {
        @Override
        public final void run() {
            CacheScanner.scanResidualJunk(CacheScanner.this);
            CacheScanner.this.handler.sendEmptyMessage(23);
        }
    });
    /**
     * Fourth worker: known cache subfolders under Android/data, then the empty-folder, log and
     * temp walk, finishing with message 24.
     */
    private Thread adCacheScanThread = new Thread(new Runnable() {
        @Override
        public final void run() {
            try {
                CacheScanner.this.scanCommonRuleCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Fresh sets on every run. scanForEmptyFolder would throw on clear() if these were
                // still null, and the catch would then skip the walk.
                CacheScanner.this.emptyFolders = new HashSet<>();
                CacheScanner.this.logFiles = new HashSet<>();
                CacheScanner.this.tempFiles = new HashSet<>();
                CacheScanner.this.scanForEmptyFolder();
            } catch (Exception e) {
                e.printStackTrace();
            }
            CacheScanner.this.handler.sendEmptyMessage(24);
        }
    });
    /**
     * Maps each installed app's package name to a value. Almost every check reads it through
     * containsKey; scanResidualJunk also compares its values with a trimmed, lowercased rule name.
     */
    Map<String, String> installedApps;
    /**
     * Storage roots. Every relative rule path, custom folder key and fixed folder name is appended
     * to each root in turn, so a folder present under two roots is reported twice.
     */
    List<String> searchPaths;
    /**
     * Custom folder rules keyed by a path relative to each root. Hidden rules collect only
     * database files and empty folders; the others collect everything.
     */
    Map<String, CacheRuleLoader.CustomFolder> customFolders;

    /**
     * Takes one snapshot of the installed apps, the search roots and the three rule maps, then
     * builds the result sections. Nothing here starts scanning; that waits for start().
     */
    public CacheScanner(LocalService localService, JunkManager junkManager) {
        // Incremented before being read, so the first scanner gets id 1 and each later one gets
        // the next number.
        instanceCounter++;
        this.instanceId = instanceCounter;
        this.service = localService;
        this.junkManager = junkManager;
        // Read once. An app installed or removed after construction does not change this scan's
        // installed checks.
        this.installedApps = BatteryUtil.getInstalledAppMap(localService);
        this.searchPaths = JunkFileUtils.getSearchPathList(localService);
        // A copy like the two maps below, so release() leaves the loaded custom rules in place.
        this.customFolders = new HashMap<>(junkManager.database.initCustomFolder());
        this.cacheRules = new HashMap<>(junkManager.database.getCachesMap());
        this.residualRules = new HashMap<>(junkManager.database.getResidualMap());
        // Sections must be inserted in exactly this order because the handler addresses them by
        // position: 0 receives message 1, 1 receives message 4 and 2 receives message 3. All three
        // start with size 0, checked and opened.
        this.junkSections = new ArrayList<>();
        JunkSection cacheSection = new JunkSection();
        JunkScanItem cacheContent = new JunkScanItem();
        cacheContent.nameResId = R.string.cache_junk;
        cacheContent.size = 0L;
        cacheSection.setContent(cacheContent);
        cacheSection.setCheckStatus(true);
        cacheSection.open();
        cacheSection.checkType = 2;
        this.junkSections.add(0, cacheSection);
        JunkSection adCacheSection = new JunkSection();
        JunkScanItem adCacheContent = new JunkScanItem();
        adCacheContent.nameResId = R.string.ad_cache;
        adCacheContent.size = 0L;
        adCacheSection.setContent(adCacheContent);
        adCacheSection.setCheckStatus(true);
        adCacheSection.open();
        adCacheSection.checkType = 2;
        this.junkSections.add(1, adCacheSection);
        JunkSection residualSection = new JunkSection();
        JunkScanItem residualContent = new JunkScanItem();
        residualContent.nameResId = R.string.redisual_junk_files;
        residualContent.size = 0L;
        residualSection.setContent(residualContent);
        residualSection.setCheckStatus(true);
        residualSection.open();
        residualSection.checkType = 2;
        this.junkSections.add(2, residualSection);
        // Bound to the service's main looper, so every section update and size total runs on that
        // one thread even though four workers post concurrently.
        this.handler = new ScanHandler(this);
    }

    private static long fileSize(File file) {
        // Size in bytes: 0 for null, the file length for a regular file, otherwise whatever
        // AssistantUtil.mgetpathsize reports for the path. That last branch is also taken for a
        // path that does not exist.
        if (file == null) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        return AssistantUtil.getInstance().mgetpathsize(file.getPath());
    }

    // Known vendor folders, reported as residual when none of their packages is installed.
    static void scanVendorResiduals(CacheScanner scanner) {
        // Each vendor folder maps to the patterns of its owning packages and a display label. A
        // folder is reported only when no installed package matches any of its patterns, once per
        // search root where it is a non-empty directory. The outer catch swallows any exception,
        // which ends the whole table walk at that point.
        try {
            // Raw ArrayMap types. Keys are folder paths beginning with a slash, so root + folder
            // forms a full path, and values are pattern-to-label maps. Putting a folder key a
            // second time replaces its earlier pattern map.
            Map vendorFolders = new ArrayMap<>();
            Map offlineDictPatterns = new ArrayMap<>();
            offlineDictPatterns.put("com.greenleaf.android.*", scanner.service.getResources().getString(R.string.greenlife_apps));
            vendorFolders.put("/offlineDict", offlineDictPatterns);
            Map flashcardsPatterns = new ArrayMap<>();
            flashcardsPatterns.put("com.greenleaf.android.*", scanner.service.getResources().getString(R.string.greenlife_apps));
            vendorFolders.put("/flashcards", flashcardsPatterns);
            Map denaMobagePatterns = new ArrayMap<>();
            denaMobagePatterns.put("jp.mbga.*", scanner.service.getResources().getString(R.string.dena_co_ltd));
            vendorFolders.put("/.dena/mobage", denaMobagePatterns);
            Map herocraftPatterns = new ArrayMap<>();
            herocraftPatterns.put("com.herocraft.*", scanner.service.getResources().getString(R.string.hero_craft));
            vendorFolders.put("/herocraft", herocraftPatterns);
            Map mominisPatterns = new ArrayMap<>();
            mominisPatterns.put("mominis.Generic_Android.*", scanner.service.getResources().getString(R.string.play_scape));
            vendorFolders.put("/.mominis_playscape", mominisPatterns);
            Map zoiperPatterns = new ArrayMap<>();
            zoiperPatterns.put("com.zoiper.android.*", scanner.service.getResources().getString(R.string.securax_ltd));
            vendorFolders.put("/zoiper", zoiperPatterns);
            Map acerPatterns = new ArrayMap<>();
            acerPatterns.put("com.acer.*", scanner.service.getResources().getString(R.string.acer_inc));
            vendorFolders.put("/AOP/acer", acerPatterns);
            Map cloudplayPatterns = new ArrayMap<>();
            cloudplayPatterns.put("com.xunlei.*", scanner.service.getResources().getString(R.string.xun_lei));
            vendorFolders.put("/CLOUDPLAY", cloudplayPatterns);
            Map thunderBackupPatterns = new ArrayMap<>();
            thunderBackupPatterns.put("com.xunlei.*", scanner.service.getResources().getString(R.string.xun_lei));
            vendorFolders.put("/.thunder_backup", thunderBackupPatterns);
            Map neteaseMpayPatterns = new ArrayMap<>();
            neteaseMpayPatterns.put("com.netease.*", scanner.service.getResources().getString(R.string.netease_game));
            vendorFolders.put("/netease/mpay/preference", neteaseMpayPatterns);
            Map pk51Patterns = new ArrayMap<>();
            pk51Patterns.put("com.pk51.snk.*", scanner.service.getResources().getString(R.string.kof97));
            vendorFolders.put("/51PK", pk51Patterns);
            Map cocospayPatterns = new ArrayMap<>();
            cocospayPatterns.put("org.cocos2d.*", scanner.service.getResources().getString(R.string.fishingjoy3));
            vendorFolders.put("/Android/data/com.cocospay", cocospayPatterns);
            Map ubisoftPatterns = new ArrayMap<>();
            ubisoftPatterns.put("com.ubisoft.*", scanner.service.getResources().getString(R.string.ubisoft_entertainment));
            vendorFolders.put("/ubisoft", ubisoftPatterns);
            Map qinMoonPatterns = new ArrayMap<>();
            qinMoonPatterns.put("com.KodGames.QinMoon.*", scanner.service.getResources().getString(R.string.cyou));
            vendorFolders.put("/QinMoonMBI", qinMoonPatterns);
            Map dreambrotherPatterns = new ArrayMap<>();
            dreambrotherPatterns.put("com.dreambrother.*", scanner.service.getResources().getString(R.string.superdream_info_company));
            vendorFolders.put("/com.dreambrother", dreambrotherPatterns);
            Map kongregatePatterns = new ArrayMap<>();
            kongregatePatterns.put("com.kongregate.mobile.*", scanner.service.getResources().getString(R.string.kongregate));
            vendorFolders.put("/.kongregate", kongregatePatterns);
            Map pocketgemsPatterns = new ArrayMap<>();
            pocketgemsPatterns.put("com.pocketgems.android.secretpassages.*", scanner.service.getResources().getString(R.string.pocketgems));
            vendorFolders.put("/pocketgems", pocketgemsPatterns);
            Map scoompaPatterns = new ArrayMap<>();
            scoompaPatterns.put("com.scoompa.*", scanner.service.getResources().getString(R.string.scoompa));
            vendorFolders.put("/scoompa_backup_id", scoompaPatterns);
            Map neteaseMcountPatterns = new ArrayMap<>();
            neteaseMcountPatterns.put("com.netease.*", scanner.service.getResources().getString(R.string.netease_game));
            vendorFolders.put("/netease/mcount/logs", neteaseMcountPatterns);
            Map runtasticPatterns = new ArrayMap<>();
            runtasticPatterns.put("com.runtastic.android.*", scanner.service.getResources().getString(R.string.runtastic));
            vendorFolders.put("/runtastic", runtasticPatterns);
            Map flashscorePatterns = new ArrayMap<>();
            flashscorePatterns.put("eu.livesport.*", scanner.service.getResources().getString(R.string.mismarcadores));
            vendorFolders.put("/flashscore", flashscorePatterns);
            Map bianfengPatterns = new ArrayMap<>();
            bianfengPatterns.put("com.bf.*", scanner.service.getResources().getString(R.string.bf_game));
            vendorFolders.put("/bianfeng", bianfengPatterns);
            Map coloplPatterns = new ArrayMap<>();
            coloplPatterns.put("jp.colopl.*", scanner.service.getResources().getString(R.string.colopl));
            vendorFolders.put("/Colopl", coloplPatterns);
            Map sunnykittyPatterns = new ArrayMap<>();
            sunnykittyPatterns.put("com.YouXin.Sunny*", scanner.service.getResources().getString(R.string.hi_kitties));
            vendorFolders.put("/Sunnykitty", sunnykittyPatterns);
            Map sunnyPuppiesPatterns = new ArrayMap<>();
            sunnyPuppiesPatterns.put("com.YouXin.Sunny*", scanner.service.getResources().getString(R.string.hi_dogs));
            vendorFolders.put("/SunnyPuppies", sunnyPuppiesPatterns);
            Map mojangPatterns = new ArrayMap<>();
            mojangPatterns.put("com.mojang.*", scanner.service.getResources().getString(R.string.mojang_ab));
            mojangPatterns.put("D623com.mojang.minecraftpe", scanner.service.getResources().getString(R.string.mojang_ab));
            vendorFolders.put("/games/com.mojang", mojangPatterns);
            Map palmplePatterns = new ArrayMap<>();
            palmplePatterns.put("com.palmple.*", scanner.service.getResources().getString(R.string.smilegate_megaport));
            palmplePatterns.put("com.stove.gsptt.googlelive", scanner.service.getResources().getString(R.string.smilegate_megaport));
            vendorFolders.put("/.Palmple", palmplePatterns);
            Map cutTheRopePatterns = new ArrayMap<>();
            cutTheRopePatterns.put("com.zeptolab.*", scanner.service.getResources().getString(R.string.zeptolab));
            cutTheRopePatterns.put("com.tencent.tmgp.CTRO", scanner.service.getResources().getString(R.string.zeptolab));
            cutTheRopePatterns.put("com.yodo1.ctrexperiments.YODO1_01", scanner.service.getResources().getString(R.string.zeptolab));
            cutTheRopePatterns.put("com.yodo1.ctr_original.QIHU360_01", scanner.service.getResources().getString(R.string.zeptolab));
            vendorFolders.put("/ZeptoLab/Cut the Rope", cutTheRopePatterns);
            Map snailGamePatterns = new ArrayMap<>();
            snailGamePatterns.put("com.snailgame.*", scanner.service.getResources().getString(R.string.tjxm_game));
            snailGamePatterns.put("com.tencent.tmgp.tjxm", scanner.service.getResources().getString(R.string.tjxm_game));
            snailGamePatterns.put("com.snailgameusa.tp", scanner.service.getResources().getString(R.string.tjxm_game));
            snailGamePatterns.put("com.kimi.linetw.tjxm", scanner.service.getResources().getString(R.string.tjxm_game));
            snailGamePatterns.put("com.kimi.ggplay.tjxmtw", scanner.service.getResources().getString(R.string.tjxm_game));
            vendorFolders.put("/SnailGame", snailGamePatterns);
            Map catstudioPatterns = new ArrayMap<>();
            catstudioPatterns.put("com.catstudio.*", scanner.service.getResources().getString(R.string.cat_studio_hk_game));
            catstudioPatterns.put("com.dreamstudio.epicdefense0", scanner.service.getResources().getString(R.string.cat_studio_hk_game));
            vendorFolders.put("/catstudio", catstudioPatterns);
            Map adobeDigitalEditionsPatterns = new ArrayMap<>();
            adobeDigitalEditionsPatterns.put("com.mantano.reader.*", scanner.service.getResources().getString(R.string.mantano_sas));
            adobeDigitalEditionsPatterns.put("com.digibooks4all.tradebit2", scanner.service.getResources().getString(R.string.mantano_sas));
            adobeDigitalEditionsPatterns.put("com.android.aldiko", scanner.service.getResources().getString(R.string.mantano_sas));
            adobeDigitalEditionsPatterns.put("com.txtr.android.lenovo", scanner.service.getResources().getString(R.string.mantano_sas));
            adobeDigitalEditionsPatterns.put("com.aldiko.android", scanner.service.getResources().getString(R.string.mantano_sas));
            adobeDigitalEditionsPatterns.put("com.txtr.android", scanner.service.getResources().getString(R.string.mantano_sas));
            vendorFolders.put("/.adobe-digital-editions", adobeDigitalEditionsPatterns);
            Map catstudioPromoPatterns = new ArrayMap<>();
            catstudioPromoPatterns.put("com.catstudio.*", scanner.service.getResources().getString(R.string.cat_studio_hk_game));
            catstudioPromoPatterns.put("com.dreamstudio.epicdefense", scanner.service.getResources().getString(R.string.mantano_sas));
            catstudioPromoPatterns.put("com.dreamstudio.epicdefense2", scanner.service.getResources().getString(R.string.mantano_sas));
            catstudioPromoPatterns.put("com.dreamstudio.bubblebear", scanner.service.getResources().getString(R.string.mantano_sas));
            catstudioPromoPatterns.put("com.dreamstudio.ageofwar", scanner.service.getResources().getString(R.string.mantano_sas));
            catstudioPromoPatterns.put("com.dreamstudio.magicdefender1", scanner.service.getResources().getString(R.string.mantano_sas));
            catstudioPromoPatterns.put("com.dreamstudio.epicdefense0", scanner.service.getResources().getString(R.string.mantano_sas));
            vendorFolders.put("/Android/data/com.catstudio.promo", catstudioPromoPatterns);
            Map jingdongPatterns = new ArrayMap<>();
            jingdongPatterns.put("com.jingdong.*", scanner.service.getResources().getString(R.string.smilegate_megaport));
            jingdongPatterns.put("com.jd.*", scanner.service.getResources().getString(R.string.smilegate_megaport));
            // The jingdong patterns are never added; "/.Palmple" is put again with its own
            // patterns instead.
            vendorFolders.put("/.Palmple", palmplePatterns);
            Map zdworksPatterns = new ArrayMap<>();
            zdworksPatterns.put("com.zdworks.*", scanner.service.getResources().getString(R.string.residual_zdworks));
            vendorFolders.put("/.zdworks", zdworksPatterns);
            Map zdclockPatterns = new ArrayMap<>();
            zdclockPatterns.put("com.zdworks.*", scanner.service.getResources().getString(R.string.residual_zdworks));
            vendorFolders.put("/.zdclock", zdclockPatterns);
            Map ulmonPatterns = new ArrayMap<>();
            ulmonPatterns.put("com.ulmon.android.*", scanner.service.getResources().getString(R.string.city_maps_togo));
            vendorFolders.put("/Android/data/com.ulmon.android", ulmonPatterns);
            Map camelgamesPatterns = new ArrayMap<>();
            camelgamesPatterns.put("com.camelgames.*", scanner.service.getResources().getString(R.string.camel_games));
            vendorFolders.put("/.camelgames", camelgamesPatterns);
            Map mfwTraveldiaryPatterns = new ArrayMap<>();
            mfwTraveldiaryPatterns.put("com.mfw.*", scanner.service.getResources().getString(R.string.mafengwo_mobile));
            vendorFolders.put("/mfw/traveldiary", mfwTraveldiaryPatterns);
            Map mfoPatterns = new ArrayMap<>();
            mfoPatterns.put("com.mfw.*", scanner.service.getResources().getString(R.string.mafengwo_mobile));
            vendorFolders.put("/mfo", mfoPatterns);
            Map mfwPatterns = new ArrayMap<>();
            mfwPatterns.put("com.mfw.*", scanner.service.getResources().getString(R.string.mafengwo_mobile));
            vendorFolders.put("/.mfw", mfwPatterns);
            Map telltalePatterns = new ArrayMap<>();
            telltalePatterns.put("com.telltalegames.*", scanner.service.getResources().getString(R.string.telltale_games));
            vendorFolders.put("/Telltale", telltalePatterns);
            Map pokercityPatterns = new ArrayMap<>();
            pokercityPatterns.put("com.pokercity.bydrqp.*", scanner.service.getResources().getString(R.string.fishing_joy));
            vendorFolders.put("/pokercity_bydrqp", pokercityPatterns);
            Map fishingJoy2Patterns = new ArrayMap<>();
            fishingJoy2Patterns.put("org.cocos2dx.FishingJoy2.*", scanner.service.getResources().getString(R.string.fishing_joy_2));
            vendorFolders.put("/fishingJoy2Backup", fishingJoy2Patterns);
            Map boyaaPatterns = new ArrayMap<>();
            boyaaPatterns.put("com.boyaa.*", scanner.service.getResources().getString(R.string.boyaa_game));
            vendorFolders.put("/.boyaa_private", boyaaPatterns);
            Map happyGamePatterns = new ArrayMap<>();
            happyGamePatterns.put("com.qqgame.*", scanner.service.getResources().getString(R.string.qq_game));
            vendorFolders.put("/happyGame", happyGamePatterns);
            Map nuanNuanNewPatterns = new ArrayMap<>();
            nuanNuanNewPatterns.put("com.pape.nuannew.*", scanner.service.getResources().getString(R.string.nuan_new));
            vendorFolders.put("/NuanNuanNew", nuanNuanNewPatterns);
            Map douguoPatterns = new ArrayMap<>();
            douguoPatterns.put("com.douguo.*", scanner.service.getResources().getString(R.string.dou_guo));
            vendorFolders.put("/douguo", douguoPatterns);
            Map moqikakaPatterns = new ArrayMap<>();
            moqikakaPatterns.put("com.moqikaka.*", scanner.service.getResources().getString(R.string.moqikaka));
            moqikakaPatterns.put("com.heitao.*", scanner.service.getResources().getString(R.string.moqikaka));
            vendorFolders.put("/.moqikaka", moqikakaPatterns);
            Map vxinyouMofPatterns = new ArrayMap<>();
            vxinyouMofPatterns.put("com.vxinyou.mof.*", scanner.service.getResources().getString(R.string.mof_game));
            vendorFolders.put("/com.vxinyou.mof", vxinyouMofPatterns);
            Map qihooSdkPatterns = new ArrayMap<>();
            qihooSdkPatterns.put("com.qihoo.*", scanner.service.getResources().getString(R.string.qihoo_software));
            vendorFolders.put("/360/sdk", qihooSdkPatterns);
            Map lshPatterns = new ArrayMap<>();
            lshPatterns.put("lsh.*", scanner.service.getResources().getString(R.string.fc_nes_game));
            lshPatterns.put("com.androidemu.*", scanner.service.getResources().getString(R.string.fc_nes_game));
            vendorFolders.put("/lsh", lshPatterns);
            Map lshpsromPatterns = new ArrayMap<>();
            lshpsromPatterns.put("com.androidemu.*", scanner.service.getResources().getString(R.string.fc_nes_game));
            vendorFolders.put("/lshpsrom", lshpsromPatterns);
            Map joyUcPatterns = new ArrayMap<>();
            joyUcPatterns.put("com.locojoy.*", scanner.service.getResources().getString(R.string.locojoy_game));
            vendorFolders.put("/JoyUCResource", joyUcPatterns);
            Map avgOrangePatterns = new ArrayMap<>();
            avgOrangePatterns.put("main.org_alone*", scanner.service.getResources().getString(R.string.orange_game));
            vendorFolders.put("/AvgOrange", avgOrangePatterns);
            Map kingIIPatterns = new ArrayMap<>();
            kingIIPatterns.put("com.king2.*", scanner.service.getResources().getString(R.string.king2_game));
            vendorFolders.put("/KingII", kingIIPatterns);
            Map cuttPatterns = new ArrayMap<>();
            cuttPatterns.put("com.cutt.*", scanner.service.getResources().getString(R.string.cutt_company));
            vendorFolders.put("/cutt", cuttPatterns);
            Map lwsgdataPatterns = new ArrayMap<>();
            lwsgdataPatterns.put("com.hytc.*", scanner.service.getResources().getString(R.string.onenineeight_game));
            vendorFolders.put("/lwsgdata", lwsgdataPatterns);
            Map dianxinPatterns = new ArrayMap<>();
            dianxinPatterns.put("com.dianxinos.*", scanner.service.getResources().getString(R.string.daxin_residual));
            dianxinPatterns.put("cn.opda.a.phonoalbumshoushou", scanner.service.getResources().getString(R.string.daxin_residual));
            dianxinPatterns.put("com.ljmobile.yjb.root.uninstall", scanner.service.getResources().getString(R.string.daxin_residual));
            vendorFolders.put("/dianxin", dianxinPatterns);
            Map townshipPatterns = new ArrayMap<>();
            townshipPatterns.put("com.playrix.township.chukong.*", scanner.service.getResources().getString(R.string.township_residual));
            vendorFolders.put("/Android/data/township_chukong", townshipPatterns);
            Map shinianPatterns = new ArrayMap<>();
            shinianPatterns.put("com.shinian.wineleven.*", scanner.service.getResources().getString(R.string.fifa_residual));
            vendorFolders.put("/shinian", shinianPatterns);
            Map niuPicPatterns = new ArrayMap<>();
            niuPicPatterns.put("com.hjwl.newox.*", scanner.service.getResources().getString(R.string.royal_game_residual));
            vendorFolders.put("/NiuPic", niuPicPatterns);
            Map mogoPatterns = new ArrayMap<>();
            mogoPatterns.put("com.lop.*", scanner.service.getResources().getString(R.string.yiya_education_residual));
            vendorFolders.put("/MOGO_AUDIANCE", mogoPatterns);
            Map hshRxgxPatterns = new ArrayMap<>();
            hshRxgxPatterns.put("com.hsh.rxgx.*", scanner.service.getResources().getString(R.string.hot_school_game_residual));
            vendorFolders.put("/com.hsh.rxgx", hshRxgxPatterns);
            Map hilinkPatterns = new ArrayMap<>();
            hilinkPatterns.put("com.hilink.*", scanner.service.getResources().getString(R.string.hilik_game_residual));
            hilinkPatterns.put("cc.hilink.*", scanner.service.getResources().getString(R.string.hilik_game_residual));
            vendorFolders.put("/hilink", hilinkPatterns);
            Map lechaoBallPatterns = new ArrayMap<>();
            lechaoBallPatterns.put("com.lechao.ball.*", scanner.service.getResources().getString(R.string.hot_school_game_residual));
            vendorFolders.put("/.com.lechao.ball", lechaoBallPatterns);
            Map youybsPatterns = new ArrayMap<>();
            youybsPatterns.put("com.yiyouworld.youybs.*", scanner.service.getResources().getString(R.string.hot_school_game_residual));
            vendorFolders.put("/Youybs", youybsPatterns);
            Map db7qPatterns = new ArrayMap<>();
            db7qPatterns.put("db.sevenq.*", scanner.service.getResources().getString(R.string.qixiong_game_residual));
            vendorFolders.put("/DB7Q", db7qPatterns);
            Map playcrabCriusPatterns = new ArrayMap<>();
            playcrabCriusPatterns.put("com.playcrab.crius.*", scanner.service.getResources().getString(R.string.play_crab_game_residual));
            vendorFolders.put("/.com.playcrab.crius", playcrabCriusPatterns);
            Map mozuPatterns = new ArrayMap<>();
            mozuPatterns.put("com.lakoo.mozu.*", scanner.service.getResources().getString(R.string.lakoo_game_residual));
            vendorFolders.put("/mozu", mozuPatterns);
            Map joypiegamePatterns = new ArrayMap<>();
            joypiegamePatterns.put("com.joypiegame.msg*", scanner.service.getResources().getString(R.string.joyce_game_residual));
            vendorFolders.put("/joypiegame", joypiegamePatterns);
            Map sporemiraclePatterns = new ArrayMap<>();
            sporemiraclePatterns.put("com.sporemiracle.dmw.*", scanner.service.getResources().getString(R.string.spore_miracle_game_residual));
            vendorFolders.put("/.com.sporemiracle.dmw", sporemiraclePatterns);
            Map iugamePatterns = new ArrayMap<>();
            iugamePatterns.put("com.iugame.g2.ld.*", scanner.service.getResources().getString(R.string.iu_game_residual));
            vendorFolders.put("/com.iugame.g2", iugamePatterns);
            Map weckjPatterns = new ArrayMap<>();
            weckjPatterns.put("com.weckj.shenhua.*", scanner.service.getResources().getString(R.string.weckj_game_residual));
            vendorFolders.put("/com.weckj.myth217", weckjPatterns);
            Map yandexmapsPatterns = new ArrayMap<>();
            yandexmapsPatterns.put("ru.yandex.*", scanner.service.getResources().getString(R.string.yandex_navigator_residual));
            vendorFolders.put("/yandexmaps", yandexmapsPatterns);
            Map spilgamesPatterns = new ArrayMap<>();
            spilgamesPatterns.put("air.com.spilgames.*", scanner.service.getResources().getString(R.string.spil_games_residual));
            vendorFolders.put("/spilgames", spilgamesPatterns);
            Map myTinyScanPatterns = new ArrayMap<>();
            myTinyScanPatterns.put("com.appxy.*", scanner.service.getResources().getString(R.string.tiny_scanner_residual));
            vendorFolders.put("/MyTinyScan", myTinyScanPatterns);
            Map touchtaoPatterns = new ArrayMap<>();
            touchtaoPatterns.put("com.touchtao.*", scanner.service.getResources().getString(R.string.touchtao_game_residual));
            vendorFolders.put("/touchtao", touchtaoPatterns);
            Map kick9Patterns = new ArrayMap<>();
            kick9Patterns.put("us.kick9.*", scanner.service.getResources().getString(R.string.soul_hunters_residual));
            vendorFolders.put("/com.kick9.platform", kick9Patterns);
            // ArrayMap iterates in its own key order, not necessarily the order of the put calls
            // above, so the sequence of reported folders can differ from the table's text order.
            for (String folder : (Set<String>) vendorFolders.keySet()) {
                for (String root : scanner.searchPaths) {
                    File dir = new File(root + folder);
                    // isEmptyDir is true for a missing path, a plain file or an empty folder, so
                    // only directories that list at least one entry are considered.
                    if (dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                        // Counts matches over all patterns and all installed packages; any count
                        // above zero means an owner is installed and the folder is kept.
                        int matchCount = 0;
                        Map patterns = (Map) vendorFolders.get(folder);
                        String label = null;
                        for (String pattern : (Set<String>) patterns.keySet()) {
                            // label ends up as the value of the last pattern visited. In most maps
                            // every pattern has the same label; where labels differ, the one used
                            // depends on ArrayMap's key order.
                            label = (String) patterns.get(pattern);
                            for (String packageName : scanner.installedApps.keySet()) {
                                if (JunkFileUtils.isCommonPattern(pattern, packageName)) {
                                    matchCount++;
                                }
                            }
                        }
                        if (matchCount == 0) {
                            // The label is passed as both the package name and the app name. The
                            // size is measured here with fileSize before message 3 is posted.
                            scanner.addCacheItem(dir, label, label, fileSize(dir));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void addCacheItem(File file, String packageName, String appName, long size) {
        // Posts a residual entry. Message 3 makes the handler attach a one-path residual list, add
        // the item to section 2 and, if the section accepts it, add size to residualSize. The
        // caller supplies size, so the message carries whatever was measured at scan time.
        JunkListModel junkListModel = new JunkListModel(3, size, packageName, 2, true, appName, appName, file.getPath());
        junkListModel.displayMode = 2;
        Message message = new Message();
        message.what = 3;
        message.obj = junkListModel;
        this.handler.sendMessage(message);
    }

    private void addScannedItem(File file, String appName, String packageName, String title, boolean checked) {
        // Posts a cache entry for section 0 through message 1. The display name falls back from
        // appName to the name DateUtil finds for the package, and then to the literal Application;
        // checked picks 2 or 1 for the check state.
        String nameByPackage;
        if (TextUtils.isEmpty(appName)) {
            nameByPackage = DateUtil.getNameByPackage(this.service, packageName);
            if (TextUtils.isEmpty(nameByPackage)) {
                nameByPackage = "Application";
            }
        } else {
            nameByPackage = appName;
        }
        // replaceAll with \s* removes every whitespace run, so a filtered name of My Cache App
        // becomes MyCacheApp before it is put into the junk_suffix format.
        String format = String.format(this.service.getResources().getString(R.string.junk_suffix), DateUtil.filter(nameByPackage).replaceAll("\\s*", ""));
        JunkListModel junkListModel = new JunkListModel(1, 0L, packageName, checked ? 2 : 1, checked, title, format, file.getAbsolutePath());
        junkListModel.systemType = 0;
        // Size is taken before the emptiness checks, so it is the full fileSize result even for a
        // directory.
        long fileSize = fileSize(file);
        junkListModel.size = fileSize;
        // A directory is posted whenever it lists at least one entry, even if its measured size is
        // 0. An empty or unreadable directory, or an OutOfMemoryError while listing, posts
        // nothing.
        if (file.isDirectory()) {
            try {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = junkListModel;
                    this.handler.sendMessage(message);
                }
            } catch (OutOfMemoryError e) {
            }
            return;
        }
        // A regular file, or a path that is neither file nor directory, is posted only when its
        // size is above zero.
        if (fileSize > 0) {
            Message message2 = new Message();
            message2.what = 1;
            message2.obj = junkListModel;
            this.handler.sendMessage(message2);
        }
    }

    private void addEmptyFolders(Set<String> paths) {
        // Builds one aggregate entry for all the empty folders found and posts it as message 4
        // into section 1. The list is a copy of the set, and each path is also reported to
        // dispatchJunkScanPath.
        JunkListModel junkListModel = new JunkListModel(2, 0L, null, 2, true, null, null, null);
        junkListModel.systemType = 2;
        junkListModel.emptyFolderSet = new ArrayList<>(paths);
        junkListModel.appName = this.service.getResources().getString(R.string.empty_folder);
        long totalSize = 0;
        for (String path : paths) {
            File file = new File(path);
            this.junkManager.dispatchJunkScanPath(file.getPath());
            if (file.exists()) {
                // Only paths that still exist add to the total, so folders removed since the walk
                // count as 0. The entry is posted even when the total is 0.
                totalSize += fileSize(file);
            }
        }
        junkListModel.size = totalSize;
        junkListModel.displayMode = 2;
        Message message = new Message();
        message.what = 4;
        message.obj = junkListModel;
        this.handler.sendMessage(message);
    }

    private void addCollectedFolder(Set<String> paths, File file, CacheRuleLoader.CustomFolder customFolder) {
        // Posts one section-1 entry for a folder walked by collectFiles or collectDbFiles. Its
        // check state comes from customFolder.enabled and its name from customFolder.path, and the
        // collected paths are copied into otherCacheFolderSet.
        JunkListModel junkListModel = new JunkListModel(2, 0L, null, customFolder.enabled ? 2 : 1, true, null, customFolder.path, file.getAbsolutePath());
        junkListModel.systemType = 4;
        junkListModel.otherCacheFolderSet = new ArrayList<>(paths);
        // The size is the whole folder's fileSize, not the sum of the collected paths, so a hidden
        // rule that collected only database files still reports the full folder size.
        junkListModel.size = fileSize(file);
        junkListModel.displayMode = 2;
        Message message = new Message();
        message.what = 4;
        message.obj = junkListModel;
        this.handler.sendMessage(message);
    }

    /**
     * Returns true when some residual rule key has path below it, as decided by
     * JunkFileUtils.isChildDir, and one of that key's rules names a package that is still
     * installed. A failure while checking gives false, so the residual is still reported.
     */
    private boolean isResidualPath(String path) {
        try {
            // The first owning package found ends the search with true; keys that are not parents
            // of path are skipped without looking at their rules.
            for (String key : this.residualRules.keySet()) {
                if (JunkFileUtils.isChildDir(path, key)) {
                    for (CacheRuleLoader.ResidualItem residualItem : this.residualRules.get(key)) {
                        if (isKeptPackage(residualItem.path)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isCacheIdle(String packageName, String cacheDir, String root) {
        // True means the generic cache folder of packageName may be reported. An empty rule map
        // allows it for every package.
        if (this.cacheRules.size() == 0) {
            return true;
        }
        // One hard-coded package name, compared in lowercase, is never allowed.
        if (packageName.toLowerCase().equals("com.ea.game.simcitymobile_row")) {
            return false;
        }
        if (this.cacheRules.containsKey(packageName)) {
            for (CacheRuleLoader.CacheItem cacheItem : this.cacheRules.get(packageName)) {
                String rulePath = cacheItem.path;
                // A rule blocks the generic folder when its path contains cacheDir, ignoring case,
                // and that path under root is an existing directory larger than 4096 bytes.
                // Example: cacheDir Android/data/com.example/cache and rule path
                // /Android/data/com.example/cache/img. If root/Android/data/com.example/cache/img
                // measures 10000 bytes the result is false; at 4096 bytes or less the rule is
                // ignored.
                if (rulePath.toLowerCase().contains(cacheDir.toLowerCase())) {
                    File file = new File(root + rulePath);
                    if (file.exists() && file.isDirectory() && AssistantUtil.getInstance().mgetpathsize(file.getAbsolutePath()) > 4096L) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Handles "<package>-ext" folders: cache if the package is installed, residual otherwise.
    private boolean scanMatchingDir(String name, String parentPath, String pattern, String cacheName, String residualName) {
        // Returns true only when name matches pattern and the folder is a non-empty directory, so
        // the caller then skips every other check for that entry. Any exception is swallowed and
        // yields false.
        boolean found = false;
        try {
            if (JunkFileUtils.isCommonPattern(pattern, name)) {
                File file = new File(parentPath + File.separator + name);
                this.junkManager.dispatchJunkScanPath(file.getPath());
                if (file.exists() && file.isDirectory() && !isEmptyDir(file.getAbsolutePath())) {
                    // Drops the last four characters, the -ext suffix the patterns end with:
                    // com.example-ext becomes com.example. Whether that package is installed
                    // decides between cache and residual.
                    String packageName = name.substring(0, name.length() - 4);
                    if (this.installedApps.containsKey(packageName)) {
                        addScannedItem(file, "", packageName, cacheName, true);
                    } else {
                        addCacheItem(file, residualName, residualName, fileSize(file));
                    }
                    found = true;
                }
            }
        } catch (Exception e) {
        }
        return found;
    }

    private void scanDegoo() {
        // Collects every installed package that matches the fixed pattern. With at least one, the
        // temporary folder under each root is posted as cache once per matching package. With
        // none, the whole parent folder under each root is posted as residual.
        List<String> degooPackages = new ArrayList<>();
        for (String packageName : this.installedApps.keySet()) {
            if (JunkFileUtils.isCommonPattern("com.degoo.android(.*)", packageName)) {
                degooPackages.add(packageName);
            }
        }
        if (degooPackages.size() > 0) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + "DegooGame/.tmp");
                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "DegooGame/.tmp");
                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    for (String packageName : degooPackages) {
                        // There is one addScannedItem call per matching package, so two matching
                        // packages send the same folder twice; whether both stay depends on what
                        // the section's addJunkItem accepts.
                        addScannedItem(dir, "", packageName, this.service.getString(R.string.degoo_game_cache), true);
                    }
                }
            }
            return;
        }
        for (String searchPath : this.searchPaths) {
            File dir = new File(searchPath + File.separator + "DegooGame");
            this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "DegooGame");
            if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                long size = fileSize(dir);
                addCacheItem(dir, this.service.getResources().getString(R.string.degoo_game_residual),
                        this.service.getResources().getString(R.string.degoo_game_residual), size);
            }
        }
    }

    static void scanThumbnails(CacheScanner scanner) {
        // Only the .thumbnails folder inside the public DCIM directory is checked. It is posted as
        // a section-1 entry when it lists at least one entry, and the method returns after the
        // first posted folder.
        Set<String> thumbnailDirs = new HashSet<>();
        thumbnailDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + ".thumbnails");
        for (String path : thumbnailDirs) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                try {
                    File[] listFiles = dir.listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        String label = scanner.service.getString(R.string.thumbnails_folder);
                        // The initial size argument is dir.length(), but fileSize overwrites it
                        // two lines later, so the posted size is the full folder measure.
                        JunkListModel junkListModel = new JunkListModel(2, dir.length(), label, 2, true, dir.getPath(), label, dir.getAbsolutePath());
                        junkListModel.systemType = 3;
                        junkListModel.size = fileSize(dir);
                        junkListModel.displayMode = 2;
                        Message message = new Message();
                        message.what = 4;
                        message.obj = junkListModel;
                        scanner.handler.sendMessage(message);
                        return;
                    }
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }

    // Collects database files and empty directories below the given file.
    private void collectDbFiles(File file) {
        // Reports each visited path to dispatchJunkScanPath. A file is collected only when its
        // absolute path ends with db, which also matches a name like notesdb without a dot; other
        // files are ignored. A directory with entries is recursed into but not itself collected,
        // while an empty directory or one whose listing is null is collected.
        this.junkManager.dispatchJunkScanPath(file.getPath());
        if (file.exists()) {
            if (file.isFile()) {
                if (!TextUtils.isEmpty(file.getAbsolutePath()) && file.getAbsolutePath().endsWith("db")) {
                    this.collectedPaths.add(file.getAbsolutePath());
                    return;
                }
            } else {
                try {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        for (int i = 0; i < listFiles.length; i++) {
                            collectDbFiles(listFiles[i]);
                        }
                        return;
                    }
                    this.collectedPaths.add(file.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }

    private void scanWildcardCache(String pkgPrefix, String path, String appName) {
        // For every root, each subdirectory of root + path becomes a package name by appending its
        // folder name to pkgPrefix; for example, prefix com.example. and folder game give
        // com.example.game. Subfolders whose package is not installed and which hold entries are
        // posted as residuals through addCacheItem. Plain files are skipped.
        for (String searchPath : this.searchPaths) {
            File dir = new File(searchPath + path);

            this.junkManager.dispatchJunkScanPath(searchPath + path);

            if (dir.exists() && dir.isDirectory()) {
                try {
                    File[] dirs = dir.listFiles();

                    // A null listing, as from an unreadable folder, moves on to the next root.
                    if (dirs == null) {
                        continue;
                    }
                    for (File child : dirs) {
                        this.junkManager.dispatchJunkScanPath(child.getPath());
                        if (child != null && child.exists() && child.isDirectory()) {
                            String folderPackageName = pkgPrefix + child.getName();

                            if (!this.installedApps.containsKey(folderPackageName) && !isEmptyDir(child.getAbsolutePath())) {
                                addCacheItem(child, appName, appName, fileSize(child));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void addLogFiles(Set<String> paths) {
        // Aggregates all collected log files into one section-1 entry. Unlike addEmptyFolders, it
        // sums File.length over each existing path rather than fileSize.
        JunkListModel junkListModel = new JunkListModel(2, 0L, null, 2, true, null, null, null);
        junkListModel.systemType = 5;
        junkListModel.logFileSet = new ArrayList<>(paths);
        junkListModel.appName = this.service.getResources().getString(R.string.logFiles);
        long totalSize = 0;
        for (String path : paths) {
            File file = new File(path);
            this.junkManager.dispatchJunkScanPath(file.getPath());
            if (file.exists()) {
                totalSize += file.length();
            }
        }
        junkListModel.size = totalSize;
        junkListModel.displayMode = 2;
        Message message = new Message();
        message.what = 4;
        message.obj = junkListModel;
        this.handler.sendMessage(message);
    }

    // True when the package (or one of several joined with "+") is installed.
    private boolean isKeptPackage(String packages) {
        // A list joined by plus signs is split, and each part is trimmed before the lookup; a
        // single name is looked up as it is, without trimming. Example: com.a+com.b splits into
        // com.a and com.b, and if only com.b is installed the result is true. Null or empty input
        // gives false.
        if (!TextUtils.isEmpty(packages) && packages.indexOf("+") != -1) {
            String[] parts = packages.split("\\+");
            if (parts == null) {
                return false;
            }
            for (String part : parts) {
                if (!TextUtils.isEmpty(part) && this.installedApps.containsKey(part.trim())) {
                    return true;
                }
            }
        } else if (!TextUtils.isEmpty(packages) && this.installedApps.containsKey(packages)) {
            return true;
        }
        return false;
    }

    private void scanPokercity() {
        // Any installed package that starts with the fixed prefix, compared in lowercase,
        // suppresses the report. Otherwise the fixed folder is posted as a residual under every
        // root where it is a non-empty directory.
        boolean found = false;
        for (String packageName : this.installedApps.keySet()) {
            if (packageName != null && packageName.toLowerCase().startsWith("com.pokercity.")) {
                found = true;
            }
        }
        if (!found) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + "pokercity");
                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "pokercity");
                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    long size = fileSize(dir);
                    addCacheItem(dir, this.service.getResources().getString(R.string.pokercity_residual),
                            this.service.getResources().getString(R.string.pokercity_residual), size);
                }
            }
        }
    }

    // Residual folders from the rule database; ">>>" marks a regex part, "<<<" a wildcard folder name.
    static void scanResidualJunk(CacheScanner scanner) {
        // For each key, the first loop decides whether an owning app is installed, and only when
        // none is are the search roots probed. Keys are trimmed before lookup, so a key with
        // surrounding spaces is used only if its trimmed form is also in the map.
        for (String key : scanner.residualRules.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                String trimmedKey = key.trim();
                if (scanner.residualRules.get(trimmedKey) != null) {
                    Iterator<CacheRuleLoader.ResidualItem> it = scanner.residualRules.get(trimmedKey).iterator();
                    boolean installed = false;
                    while (it.hasNext()) {
                        CacheRuleLoader.ResidualItem rule = it.next();
                        // A key with two or more >>> markers skips the installed test entirely and
                        // leaves installed false. For such keys, ownership is checked per matched
                        // entry in the regex branch below.
                        if (trimmedKey.indexOf(">>>") != -1 && trimmedKey.lastIndexOf(">>>") != trimmedKey.indexOf(">>>")) {
                            break;
                        }
                        // A rule counts as installed when its path names a kept package, or when
                        // its name, trimmed and lowercased, is one of the values in installedApps. A
                        // rule with an empty name that fails the first test is passed over.
                        if (!scanner.isKeptPackage(rule.path)) {
                            if (TextUtils.isEmpty(rule.name)) {
                                continue;
                            }
                            String lowerName = rule.name.trim().toLowerCase();
                            if (TextUtils.isEmpty(lowerName) || !scanner.installedApps.containsValue(lowerName)) {
                                continue;
                            }
                        }
                        // The first rule that passes either test marks the key as owned and stops
                        // the loop, so the key's folders are not probed.
                        installed = true;
                        break;
                    }
                    if (!installed) {
                        try {
                            for (String root : scanner.searchPaths) {
                                // keyPath joins root and key with a separator. The branches below
                                // handle a >>> regex key, a <<< wildcard key and a plain key, each
                                // checked per root.
                                String keyPath = root + File.separator + trimmedKey;
                                List<String> matchedPaths = new ArrayList<>();
                                if (keyPath.indexOf(">>>") != -1 && trimmedKey.lastIndexOf(">>>") != trimmedKey.indexOf(">>>")) {
                                    // Worked example with root /r and key media/>>>cache_.*>>>:
                                    // keyPath is /r/media/>>>cache_.*>>>, beforeMarker and the
                                    // listed folder are /r/media/, and the regex is
                                    // /r/media/cache_.*. Entry /r/media/cache_x matches, its
                                    // suffix cache_x is checked with isKeptPackage, and if no such
                                    // package is installed the path is collected.
                                    String packagePart = keyPath.substring(keyPath.indexOf(">>>")).replace(">>>", "");
                                    String beforeMarker = keyPath.substring(0, keyPath.indexOf(">>>"));
                                    String regex = keyPath.replace(">>>", "");
                                    if ((File.separator + trimmedKey).split("/") != null) {
                                        File listedDir = new File(beforeMarker.substring(0, beforeMarker.lastIndexOf(File.separator) + 1));
                                        scanner.junkManager.dispatchJunkScanPath(listedDir.getPath());
                                        try {
                                            File[] entries = listedDir.listFiles();
                                            if (entries == null || entries.length == 0) {
                                                continue;
                                            }
                                            for (File entry : entries) {
                                                scanner.junkManager.dispatchJunkScanPath(entry.getPath());
                                                if (entry != null && entry.exists()) {
                                                    // The regex is the whole keyPath with the markers
                                                    // removed and is not quoted, so dots in the root or
                                                    // key match any character, and find() accepts a
                                                    // match anywhere in the entry's path.
                                                    Pattern pattern = Pattern.compile(regex);
                                                    BatteryUtil.getAppRootDirFromFullPath(scanner.searchPaths, entry.getAbsolutePath());
                                                    if (pattern.matcher(entry.getAbsolutePath()).find()) {
                                                        packagePart = entry.getAbsolutePath().substring(beforeMarker.length());
                                                        if (!scanner.isKeptPackage(packagePart)) {
                                                            matchedPaths.add(entry.getAbsolutePath());
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (OutOfMemoryError e) {
                                            continue;
                                        }
                                        // Matched paths that still exist are posted as residuals,
                                        // each sized with fileSize, with packagePart as the
                                        // package label and a fixed string resource as the app
                                        // name.
                                        if (matchedPaths.size() > 0) {
                                            for (String path : matchedPaths) {
                                                File matchedFile = new File(path);
                                                scanner.junkManager.dispatchJunkScanPath(matchedFile.getPath());
                                                if (matchedFile.exists()) {
                                                    long size = fileSize(matchedFile);
                                                    scanner.addCacheItem(matchedFile, packagePart, scanner.service.getResources().getString(R.string.mobisystems_residual_files), size);
                                                }
                                            }
                                        }
                                    }
                                    // A regex key never falls through to the other branches for
                                    // this root.
                                    continue;
                                }
                                if (keyPath.indexOf("<<<") != -1) {
                                    // The wildcard marker must follow a slash: listedDirPath is
                                    // keyPath up to /<<<, and each entry of that folder is a
                                    // candidate value for the wildcard segment.
                                    String listedDirPath = keyPath.substring(0, keyPath.indexOf("/<<<"));
                                    String[] segments = (File.separator + trimmedKey).split("/");
                                    if (segments == null) {
                                        continue;
                                    }
                                    File listedDir = new File(listedDirPath);
                                    scanner.junkManager.dispatchJunkScanPath(listedDir.getPath());
                                    try {
                                        File[] entries = listedDir.listFiles();
                                        if (entries == null || entries.length == 0) {
                                            continue;
                                        }
                                        for (File entry : entries) {
                                            scanner.junkManager.dispatchJunkScanPath(entry.getPath());
                                            if (entry != null && entry.exists()) {
                                                String appRootDirFromFullPath = BatteryUtil.getAppRootDirFromFullPath(scanner.searchPaths, entry.getAbsolutePath());
                                                StringBuilder prefix = new StringBuilder();
                                                // Builds a pattern from the key's segments up to and
                                                // including the <<< one, then removes the marker
                                                // text. The pattern is matched with find() against
                                                // the app root directory that BatteryUtil derives
                                                // from the entry.
                                                for (int i = 0; i < segments.length; i++) {
                                                    if (!TextUtils.isEmpty(segments[i])) {
                                                        prefix.append("/" + segments[i]);
                                                    }
                                                    if (segments[i].startsWith("<<<")) {
                                                        break;
                                                    }
                                                }
                                                if (Pattern.compile(prefix.toString().replace("<<<", "")).matcher(appRootDirFromFullPath).find()) {
                                                    // Rebuilds the key with every <<< segment replaced
                                                    // by the entry's name. Example: key games/<<<x/cache
                                                    // with entry alpha gives /games/alpha/cache, which
                                                    // is appended to root.
                                                    StringBuilder concretePath = new StringBuilder();
                                                    String[] concreteSegments = new String[segments.length];
                                                    for (int i = 0; i < segments.length; i++) {
                                                        if (!TextUtils.isEmpty(segments[i]) && segments[i].startsWith("<<<")) {
                                                            concreteSegments[i] = entry.getName();
                                                        } else {
                                                            concreteSegments[i] = segments[i];
                                                        }
                                                    }
                                                    for (String segment : concreteSegments) {
                                                        if (!TextUtils.isEmpty(segment)) {
                                                            concretePath.append("/".concat(String.valueOf(segment)));
                                                        }
                                                    }
                                                    matchedPaths.add(root + concretePath.toString());
                                                }
                                            }
                                        }
                                    } catch (OutOfMemoryError e) {
                                        continue;
                                    }
                                }
                                // For wildcard matches that still exist, the first non-null rule
                                // of the key supplies the package label and app name, and
                                // isResidualPath(trimmedKey) must return false before the path is
                                // posted.
                                if (matchedPaths.size() > 0) {
                                    for (String path : matchedPaths) {
                                        File matchedFile = new File(path);
                                        scanner.junkManager.dispatchJunkScanPath(matchedFile.getPath());
                                        if (matchedFile.exists()) {
                                            long size = fileSize(matchedFile);
                                            Iterator<CacheRuleLoader.ResidualItem> ruleIt = scanner.residualRules.get(trimmedKey).iterator();
                                            CacheRuleLoader.ResidualItem firstRule = null;
                                            while (ruleIt.hasNext()) {
                                                CacheRuleLoader.ResidualItem rule = ruleIt.next();
                                                if (rule != null) {
                                                    firstRule = rule;
                                                    break;
                                                }
                                            }
                                            if (firstRule != null && !scanner.isResidualPath(trimmedKey)) {
                                                scanner.addCacheItem(matchedFile, firstRule.path, firstRule.name, size);
                                            }
                                        }
                                    }
                                    // Once wildcard matches were handled, the plain-key check
                                    // below is skipped for this root.
                                    continue;
                                }
                                // A plain key, or a wildcard key that matched nothing, comes here:
                                // root + key is posted if it exists, whether file or folder, with
                                // no emptiness test.
                                File keyDir = new File(keyPath);
                                scanner.junkManager.dispatchJunkScanPath(keyDir.getPath());
                                if (keyDir.exists()) {
                                    long size = fileSize(keyDir);
                                    Iterator<CacheRuleLoader.ResidualItem> ruleIt = scanner.residualRules.get(trimmedKey).iterator();
                                    CacheRuleLoader.ResidualItem firstRule = null;
                                    while (ruleIt.hasNext()) {
                                        CacheRuleLoader.ResidualItem rule = ruleIt.next();
                                        if (rule != null) {
                                            firstRule = rule;
                                            break;
                                        }
                                    }
                                    if (firstRule != null && !scanner.isResidualPath(trimmedKey)) {
                                        scanner.addCacheItem(keyDir, firstRule.path, firstRule.name, size);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception for one key abandons its remaining roots, but the outer
                            // loop goes on with the next key.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void addUnity3dFolders(Set<String> paths) {
        // Posts every orphan cache path from scanCommonRuleCache as one section-1 entry, reusing
        // emptyFolderSet for the list. An empty set or a total size of 0 posts nothing.
        if (paths.size() == 0) {
            return;
        }
        JunkListModel junkListModel = new JunkListModel(2, 0L, null, 2, true, null, null, null);
        junkListModel.systemType = 2;
        junkListModel.emptyFolderSet = new ArrayList<>(paths);
        junkListModel.appName = this.service.getResources().getString(R.string.unity_3d_folder);
        long totalSize = 0;
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                totalSize += fileSize(file);
            }
        }
        junkListModel.size = totalSize;
        junkListModel.displayMode = 2;
        if (totalSize > 0) {
            Message message = new Message();
            message.what = 4;
            message.obj = junkListModel;
            this.handler.sendMessage(message);
        }
    }

    private void scanGameResiduals() {
        // Scans installed packages once and raises one flag per package family; the else-if chain
        // means a single package raises at most one flag. Each family whose flag stays false has
        // its fixed folders posted as residuals under every root where they are non-empty
        // directories.
        Iterator<String> it = this.installedApps.keySet().iterator();

        boolean has6677 = false;
        boolean hasSinyee = false;
        boolean hasMominis = false;
        boolean hasHerocraft = false;
        boolean hasGreenleaf = false;

        while (it.hasNext()) {
            String packageName = it.next();

            if (JunkFileUtils.isCommonPattern("com.g6677.android(.*)", packageName) || JunkFileUtils.isCommonPattern("com.tp.android(.*)", packageName)) {
                has6677 = true;
            } else if (JunkFileUtils.isCommonPattern("com.sinyee(.*)", packageName)) {
                hasSinyee = true;
            } else if (JunkFileUtils.isCommonPattern("mominis.Generic_Android(.*)", packageName)) {
                hasMominis = true;
            } else if (JunkFileUtils.isCommonPattern("com.herocraft.game(.*)", packageName)) {
                hasHerocraft = true;
            } else if (JunkFileUtils.isCommonPattern("com.greenleaf.android.translator(.*)", packageName)) {
                hasGreenleaf = true;
            }
        }

        // Several of these folders also appear in the scanVendorResiduals table, which runs later
        // on the same thread, so one folder can be posted as message 3 twice with different
        // labels.
        if (!has6677) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + "6677Game");

                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "6677Game");

                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    long size = fileSize(dir);

                    addCacheItem(dir, this.service.getResources().getString(R.string.sixseven_game_cache),
                            this.service.getResources().getString(R.string.sixseven_game_cache), size);
                }
            }
        }

        if (!hasSinyee) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + "com.sinyee.babybus");

                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "com.sinyee.babybus");

                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    long size = fileSize(dir);

                    addCacheItem(dir, this.service.getResources().getString(R.string.sinyee_residual),
                            this.service.getResources().getString(R.string.sinyee_residual), size);
                }
            }
        }

        if (!hasMominis) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + ".mominis_playscape");

                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + ".mominis_playscape");

                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    long size = fileSize(dir);

                    addCacheItem(dir, this.service.getResources().getString(R.string.mominis_residual),
                            this.service.getResources().getString(R.string.mominis_residual), size);
                }
            }
        }

        if (!hasHerocraft) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + "herocraft");

                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "herocraft");

                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    long size = fileSize(dir);

                    addCacheItem(dir, this.service.getResources().getString(R.string.herocraft_residual),
                            this.service.getResources().getString(R.string.herocraft_residual), size);
                }
            }
        }

        // This family has two folders per root, and each is checked on its own.
        if (!hasGreenleaf) {
            for (String searchPath : this.searchPaths) {
                File dir = new File(searchPath + File.separator + "offlineDict");

                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "offlineDict");

                if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                    long size = fileSize(dir);

                    addCacheItem(dir, this.service.getResources().getString(R.string.greenleaf_translator),
                            this.service.getResources().getString(R.string.greenleaf_translator), size);
                }

                File dir2 = new File(searchPath + File.separator + "flashcards");

                this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "flashcards");

                if (dir2.exists() && dir2.isDirectory() && !isEmptyDir(dir2.getAbsolutePath())) {
                    long size = fileSize(dir2);

                    addCacheItem(dir2, this.service.getResources().getString(R.string.greenleaf_translator),
                            this.service.getResources().getString(R.string.greenleaf_translator), size);
                }
            }
        }
    }

    // Collects every file and directory below the given file.
    private void collectFiles(File file) {
        // Post-order walk: every existing file is collected, and every existing directory is
        // collected after its children, whether it is empty or not. An OutOfMemoryError while
        // listing drops that directory and its subtree from the set.
        this.junkManager.dispatchJunkScanPath(file.getPath());
        if (file.exists()) {
            if (file.isFile()) {
                this.collectedPaths.add(file.getAbsolutePath());
                return;
            }
            try {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (int i = 0; i < listFiles.length; i++) {
                        collectFiles(listFiles[i]);
                    }
                }
                this.collectedPaths.add(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
            }
        }
    }

    private void scanWildcardResidual(String pkgPattern, String path, String appName) {
        // If any installed package matches pkgPattern, nothing is posted. Otherwise root + path is
        // posted as a residual under every root where it is a non-empty directory.
        boolean installed = false;
        for (String packageName : this.installedApps.keySet()) {
            if (JunkFileUtils.isCommonPattern(pkgPattern, packageName)) {
                installed = true;
            }
        }
        if (!installed) {
            for (String searchPath : this.searchPaths) {
                String dirPath = searchPath + path;
                File dir = new File(dirPath);
                this.junkManager.dispatchJunkScanPath(dirPath);
                if (dir.exists() && dir.isDirectory()) {
                    try {
                        if (!isEmptyDir(dir.getAbsolutePath())) {
                            addCacheItem(dir, appName, appName, fileSize(dir));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void addTempFiles(Set<String> paths) {
        // Aggregates temp files into one section-1 entry, summing File.length over the paths that
        // still exist.
        JunkListModel junkListModel = new JunkListModel(2, 0L, null, 2, true, null, null, null);
        junkListModel.systemType = 6;
        junkListModel.tempFileSet = new ArrayList<>(paths);
        junkListModel.appName = this.service.getResources().getString(R.string.tempFiles);
        long totalSize = 0;
        for (String path : paths) {
            File file = new File(path);
            this.junkManager.dispatchJunkScanPath(file.getPath());
            if (file.exists()) {
                totalSize += file.length();
            }
        }
        junkListModel.size = totalSize;
        junkListModel.displayMode = 2;
        Message message = new Message();
        message.what = 4;
        message.obj = junkListModel;
        this.handler.sendMessage(message);
    }

    private static boolean isEmptyDir(String path) {
        // True for an empty directory, a missing path, a regular file and an unreadable folder,
        // since listFiles returns null for the last three, and also after an OutOfMemoryError.
        // Callers use !isEmptyDir to mean has entries, which therefore also excludes plain files.
        try {
            File[] listFiles = new File(path).listFiles();
            if (listFiles != null && listFiles.length != 0) {
                return false;
            }
        } catch (OutOfMemoryError e) {
        }
        return true;
    }

    private void scanYodawnla() {
        // Skips the report when any installed package matches the pattern; otherwise posts the
        // fixed folder under each root as a residual. The loop keeps iterating after a match,
        // which leaves the result unchanged.
        Iterator<String> it = this.installedApps.keySet().iterator();
        boolean installed = false;

        while (it.hasNext()) {
            if (JunkFileUtils.isCommonPattern("com.yodawnla(.*)", it.next())) {
                installed = true;
            }
        }

        if (installed) {
            return;
        }

        for (String searchPath : this.searchPaths) {
            File dir = new File(searchPath + File.separator + "/Android/data/com.yodawnla");

            this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "/Android/data/com.yodawnla");

            if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                long size = fileSize(dir);

                addCacheItem(dir, this.service.getResources().getString(R.string.yodawnla_game_cache),
                        this.service.getResources().getString(R.string.yodawnla_game_cache), size);
            }
        }
    }

    private void scanGameloft() {
        // Same shape as the method above: one pattern decides, then the fixed folder under each
        // root is posted as a residual if it has entries.
        Iterator<String> it = this.installedApps.keySet().iterator();
        boolean installed = false;

        while (it.hasNext()) {
            if (JunkFileUtils.isCommonPattern("com.gameloft(.*)", it.next())) {
                installed = true;
            }
        }

        if (installed) {
            return;
        }

        for (String searchPath : this.searchPaths) {
            File dir = new File(searchPath + File.separator + "gameloft/games");

            this.junkManager.dispatchJunkScanPath(searchPath + File.separator + "gameloft/games");

            if (dir.exists() && dir.isDirectory() && !isEmptyDir(dir.getAbsolutePath())) {
                long size = fileSize(dir);

                addCacheItem(dir, this.service.getResources().getString(R.string.gameloft_game_cache),
                        this.service.getResources().getString(R.string.gameloft_game_cache), size);
            }
        }
    }

    private boolean hasLibiitech() {
        // True when any installed package matches the pattern; scanCustomFolders then skips its
        // fixed folder.
        boolean found = false;
        for (String packageName : this.installedApps.keySet()) {
            if (JunkFileUtils.isCommonPattern("com.libiitech(.*)", packageName)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * The second pair of folders has three outcomes. With neither hasAura nor hasSygic, both
     * folders checked below are reported. With hasAura alone, only the first is reported. With
     * hasSygic, neither is.
     */
    private void scanTuomiAndSygic() {
        // hasAura is an exact package lookup, while the other two flags come from pattern matches
        // over all installed packages. The first folder is posted when neither of two patterns
        // matches any installed package.
        boolean hasAura = this.installedApps.containsKey("com.aideronrobotics.android.aura");

        boolean hasTuomi = false;
        boolean hasSygic = false;

        Iterator<String> it = this.installedApps.keySet().iterator();
        while (it.hasNext()) {
            String packageName = it.next();
            if (JunkFileUtils.isCommonPattern("com.sygic.*", packageName)) {
                hasSygic = true;
            }

            if (JunkFileUtils.isCommonPattern("com.tuomi(.*)", packageName) || JunkFileUtils.isCommonPattern("com.tencent.tmgp(.*)", packageName)) {
                hasTuomi = true;
            }
        }

        if (!hasTuomi) {
            Iterator<String> rootIt = this.searchPaths.iterator();
            while (rootIt.hasNext()) {
                String tuomiPath = rootIt.next() + "/tuo3";
                this.junkManager.dispatchJunkScanPath(tuomiPath + File.separator + "/tuo3");
                File tuomiDir = new File(tuomiPath);
                if (tuomiDir.exists() && tuomiDir.isDirectory() && !isEmptyDir(tuomiDir.getAbsolutePath())) {
                    long size = fileSize(tuomiDir);
                    addCacheItem(tuomiDir, this.service.getResources().getString(R.string.tuomi_game),
                            this.service.getResources().getString(R.string.tuomi_game), size);
                }
            }
        }

        if (hasAura || hasSygic) {
            if (!hasAura || hasSygic) {
                return;
            }
            Iterator<String> rootIt = this.searchPaths.iterator();
            while (rootIt.hasNext()) {
                String sygicPath = rootIt.next() + "/Sygic";
                File sygicDir = new File(sygicPath);
                if (sygicDir.exists() && sygicDir.isDirectory() && !isEmptyDir(sygicDir.getAbsolutePath())) {
                    long size = fileSize(sygicDir);
                    addCacheItem(sygicDir, this.service.getResources().getString(R.string.aura_game_cache),
                            this.service.getResources().getString(R.string.aura_game_cache), size);
                }
            }
            return;
        }
        for (String searchPath : this.searchPaths) {
            String sygicPath = searchPath + "/Sygic";
            String auraPath = searchPath + "/Aura";
            File sygicDir = new File(sygicPath);
            if (sygicDir.exists() && sygicDir.isDirectory() && !isEmptyDir(sygicDir.getAbsolutePath())) {
                long size = fileSize(sygicDir);
                addCacheItem(sygicDir, this.service.getResources().getString(R.string.aura_game_cache),
                        this.service.getResources().getString(R.string.aura_game_cache), size);
            }
            File auraDir = new File(auraPath);
            if (auraDir.exists() && auraDir.isDirectory() && !isEmptyDir(auraDir.getAbsolutePath())) {
                long size = fileSize(auraDir);
                addCacheItem(auraDir, this.service.getResources().getString(R.string.aura_game_cache),
                        this.service.getResources().getString(R.string.aura_game_cache), size);
            }
        }
    }

    private void scanQqGameAndMobisystems() {
        // Counts packages matching the first pair of patterns and the second pattern. With no
        // match for the first pair, a hidden folder under each root is posted whole, and each
        // subfolder of a nested folder is posted when the fixed prefix plus its name is not
        // installed and it has entries. With no match for the second, each subfolder of another
        // hidden folder is posted when its own name matches the pattern and it has entries.
        try {
            Iterator<String> it = this.installedApps.keySet().iterator();
            int qqGameCount = 0;
            int mobisystemsCount = 0;
            while (it.hasNext()) {
                String packageName = it.next();
                if (JunkFileUtils.isCommonPattern("com.tencent.qqgame(.*)", packageName)
                        || JunkFileUtils.isCommonPattern("com.qqgame(.*)", packageName)) {
                    qqGameCount++;
                }
                if (JunkFileUtils.isCommonPattern("com.mobisystems(.*)", packageName)) {
                    mobisystemsCount++;
                }
            }
            if (qqGameCount == 0) {
                for (String searchPath : this.searchPaths) {
                    File qqGameDir = new File(searchPath + File.separator + ".QQGame");
                    this.junkManager.dispatchJunkScanPath(qqGameDir.getPath());
                    if (qqGameDir.exists() && qqGameDir.isDirectory() && !isEmptyDir(qqGameDir.getAbsolutePath())) {
                        long size = fileSize(qqGameDir);
                        addCacheItem(qqGameDir, this.service.getResources().getString(R.string.qq_game_residual),
                                this.service.getResources().getString(R.string.qq_game_residual), size);
                    }
                    File tencentQqGameDir = new File(searchPath + File.separator + "/tencent/QQGame");
                    this.junkManager.dispatchJunkScanPath(tencentQqGameDir.getPath());
                    if (tencentQqGameDir.exists() && tencentQqGameDir.isDirectory()) {
                        for (File gameDir : tencentQqGameDir.listFiles()) {
                            this.junkManager.dispatchJunkScanPath(gameDir.getPath());
                            if (gameDir != null && gameDir.isDirectory()) {
                                String gamePackage = "com.qqgame." + gameDir.getName();
                                if (!this.installedApps.keySet().contains(gamePackage) && !isEmptyDir(gameDir.getAbsolutePath())) {
                                    long size = fileSize(gameDir);
                                    addCacheItem(gameDir, this.service.getResources().getString(R.string.qq_game_residual),
                                            this.service.getResources().getString(R.string.qq_game_residual), size);
                                }
                            }
                        }
                    }
                }
            }
            if (mobisystemsCount == 0) {
                for (String searchPath : this.searchPaths) {
                    File mobileSystemsDir = new File(searchPath + "/.Mobile Systems");
                    this.junkManager.dispatchJunkScanPath(mobileSystemsDir.getPath());
                    if (mobileSystemsDir.exists() && mobileSystemsDir.isDirectory() && !isEmptyDir(mobileSystemsDir.getAbsolutePath())) {
                        File[] listFiles = mobileSystemsDir.listFiles();
                        if (listFiles != null && listFiles.length > 0) {
                            for (File entry : listFiles) {
                                this.junkManager.dispatchJunkScanPath(entry.getPath());
                                if (entry != null && entry.exists() && entry.isDirectory()
                                        && !isEmptyDir(entry.getAbsolutePath())
                                        && JunkFileUtils.isCommonPattern("com.mobisystems(.*)", entry.getName())) {
                                    long size = fileSize(entry);
                                    addCacheItem(entry,
                                            this.service.getResources().getString(R.string.mobisystems_residual_files),
                                            this.service.getResources().getString(R.string.mobisystems_residual_files), size);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    protected final int getScanEmptyFolderLayer(File file) {
        // Depth of a path below the first search root found in it, counted as the parts left after
        // splitting on the separator. Example: root /r and path /r/a/b leave /a/b, which splits
        // into an empty part, a and b, giving 3; the root itself leaves an empty string and gives
        // 1. Null, a missing file or an exception gives 0.
        int layer = 0;
        if (file != null) {
            try {
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath();
                    if (this.searchPaths != null) {
                        for (String searchPath : this.searchPaths) {
                            if (absolutePath.indexOf(searchPath) != -1) {
                                absolutePath = absolutePath.substring(searchPath.length());
                                break;
                            }
                        }
                    }
                    String[] split = absolutePath.split(File.separator);
                    if (split != null) {
                        layer = split.length;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return layer;
    }

    public final void release() {
        // Drops the sections and empties the held collections. The rule maps are this scanner's
        // copies, while the installed-app map and the search list are cleared in place. Item
        // messages handled after this add nothing because the handler checks junkSections for
        // null.
        this.junkSections = null;
        this.installedApps.clear();
        this.cacheRules.clear();
        this.residualRules.clear();
        this.searchPaths.clear();
        this.customFolders.clear();
    }

    protected final void scanCommonRuleCache() {
        // Each package folder under each root's Android/data goes through these checks in order.
        // First come the two -ext patterns, which end processing for that entry when they match.
        // Then the hex-named folder rule, the known cache subfolders, the cache folder as a whole,
        // the known files subfolders, and testdata and debug. A found folder is posted as
        // section-0 cache if isKeptPackage accepts the package; otherwise it joins
        // orphanCacheDirs, which is posted once at the end as a single aggregate.
        Set<String> orphanCacheDirs = new HashSet<>();
        Set<String> keptCacheDirs = new HashSet<>();
        for (String root : this.searchPaths) {
            String dataPath = root + File.separator + "Android/data";
            File dataDir = new File(dataPath);
            this.junkManager.dispatchJunkScanPath(dataDir.getPath());
            if (dataDir.exists()) {
                File[] listFiles;
                try {
                    listFiles = dataDir.listFiles();
                } catch (OutOfMemoryError e) {
                    continue;
                }
                if (listFiles == null || listFiles.length == 0) {
                    continue;
                }
                for (File packageDir : listFiles) {
                    this.junkManager.dispatchJunkScanPath(packageDir.getPath());
                    if (packageDir != null && packageDir.exists()) {
                        String name = packageDir.getName();
                        if (!TextUtils.isEmpty(name) && !scanMatchingDir(name, dataPath, "^com.tencent(.*)-ext",
                                this.service.getString(R.string.tencent_game_cache),
                                this.service.getString(R.string.tencent_game_residual)) && !scanMatchingDir(name, dataPath,
                                "com.qqgame(.*)-ext", this.service.getString(R.string.tencent_game_cache),
                                this.service.getString(R.string.qq_game_residual))) {
                            // A package folder whose name matches com.[0-9a-f]{32} and is not an
                            // installed package is walked whole with collectFiles and posted as
                            // one collected folder. Processing of the same entry then continues
                            // with the checks below.
                            if (JunkFileUtils.isCommonPattern("com.[0-9a-f]{32}", name) && !isKeptPackage(name)) {
                                File hexPackageDir = new File(dataPath + File.separator + name);
                                this.junkManager.dispatchJunkScanPath(hexPackageDir.getPath());
                                if (hexPackageDir.exists() && !isEmptyDir(hexPackageDir.getAbsolutePath())) {
                                    this.collectedPaths = new HashSet<>();
                                    collectFiles(hexPackageDir);
                                    addCollectedFolder(this.collectedPaths, hexPackageDir, new CacheRuleLoader.CustomFolder(hexPackageDir.getAbsolutePath(), this.service.getString(R.string.useless_game_cache)));
                                }
                            }
                            // Stays true while none of the known cache sub folders holds files.
                            boolean cacheEmpty;
                            File unityShaderCacheDir = new File(dataPath + File.separator + name + "/cache/UnityShaderCache");
                            this.junkManager.dispatchJunkScanPath(unityShaderCacheDir.getPath());
                            // Here cacheEmpty takes this folder's own emptiness, while each later
                            // subfolder can only set it to false when it has entries. Example:
                            // this folder empty and one later subfolder holding a file leaves
                            // cacheEmpty false, so the whole cache folder is not added below.
                            if (unityShaderCacheDir.exists()) {
                                cacheEmpty = isEmptyDir(unityShaderCacheDir.getAbsolutePath());
                                // Each known subfolder follows the same rule: post it as cache
                                // when the package is installed, else queue it in orphanCacheDirs.
                                // An empty subfolder is still queued, while addScannedItem posts
                                // it only when it lists entries.
                                if (isKeptPackage(name)) {
                                    addScannedItem(unityShaderCacheDir, "", name, this.service.getString(R.string.cache_name), true);
                                } else {
                                    orphanCacheDirs.add(unityShaderCacheDir.getAbsolutePath());
                                }
                            } else {
                                cacheEmpty = true;
                            }
                            File cbImagesDir = new File(dataPath + File.separator + name + "/cache/__chartboost/CBImagesDirectory");
                            this.junkManager.dispatchJunkScanPath(cbImagesDir.getPath());
                            if (cbImagesDir.exists()) {
                                if (!isEmptyDir(cbImagesDir.getAbsolutePath())) {
                                    cacheEmpty = false;
                                }
                                if (isKeptPackage(name)) {
                                    addScannedItem(cbImagesDir, "", name, this.service.getString(R.string.image_cache_name), true);
                                } else {
                                    orphanCacheDirs.add(cbImagesDir.getAbsolutePath());
                                }
                            }
                            File cbVideoDir = new File(dataPath + File.separator + name + "/cache/__chartboost/CBVideoDirectory");
                            this.junkManager.dispatchJunkScanPath(cbVideoDir.getPath());
                            if (cbVideoDir.exists()) {
                                if (!isEmptyDir(cbVideoDir.getAbsolutePath())) {
                                    cacheEmpty = false;
                                }
                                if (isKeptPackage(name)) {
                                    addScannedItem(cbVideoDir, "", name, this.service.getString(R.string.video_cache_name), true);
                                } else {
                                    orphanCacheDirs.add(cbVideoDir.getAbsolutePath());
                                }
                            }
                            File uilImagesDir = new File(dataPath + File.separator + name + "/cache/uil-images");
                            this.junkManager.dispatchJunkScanPath(uilImagesDir.getPath());
                            if (uilImagesDir.exists()) {
                                if (!isEmptyDir(uilImagesDir.getAbsolutePath())) {
                                    cacheEmpty = false;
                                }
                                if (isKeptPackage(name)) {
                                    addScannedItem(uilImagesDir, "", name, this.service.getString(R.string.image_cache_name), true);
                                } else {
                                    orphanCacheDirs.add(uilImagesDir.getAbsolutePath());
                                }
                            }
                            File qmiPluginsDir = new File(dataPath + File.separator + name + "/cache/qmi-plugins");
                            this.junkManager.dispatchJunkScanPath(qmiPluginsDir.getPath());
                            if (qmiPluginsDir.exists()) {
                                if (!isEmptyDir(qmiPluginsDir.getAbsolutePath())) {
                                    cacheEmpty = false;
                                }
                                if (isKeptPackage(name)) {
                                    addScannedItem(qmiPluginsDir, "", name, this.service.getString(R.string.cache_name), true);
                                } else {
                                    orphanCacheDirs.add(qmiPluginsDir.getAbsolutePath());
                                }
                            }
                            File vungleDir = new File(dataPath + File.separator + name + "/cache/.vungle");
                            this.junkManager.dispatchJunkScanPath(vungleDir.getPath());
                            if (vungleDir.exists()) {
                                if (!isEmptyDir(vungleDir.getAbsolutePath())) {
                                    cacheEmpty = false;
                                }
                                if (isKeptPackage(name)) {
                                    addScannedItem(vungleDir, "", name, this.service.getString(R.string.cache_name), true);
                                } else {
                                    orphanCacheDirs.add(vungleDir.getAbsolutePath());
                                }
                            }
                            File vungleCacheDir = new File(dataPath + File.separator + name + "/cache/.VungleCacheDir");
                            this.junkManager.dispatchJunkScanPath(vungleCacheDir.getPath());
                            if (vungleCacheDir.exists()) {
                                if (!isEmptyDir(vungleCacheDir.getAbsolutePath())) {
                                    cacheEmpty = false;
                                }
                                if (isKeptPackage(name)) {
                                    addScannedItem(vungleCacheDir, "", name, this.service.getString(R.string.cache_name), true);
                                } else {
                                    orphanCacheDirs.add(vungleCacheDir.getAbsolutePath());
                                }
                            }
                            // The whole cache folder is considered only when every known subfolder
                            // checked above was missing or empty, and isCacheIdle finds no rule
                            // path under it larger than 4096 bytes.
                            if (cacheEmpty && isCacheIdle(name, "Android/data" + File.separator + name + "/cache", root)) {
                                File cacheDir = new File(dataPath + File.separator + name + "/cache");
                                this.junkManager.dispatchJunkScanPath(cacheDir.getPath());
                                if (cacheDir.exists()) {
                                    // On API levels above 22, an installed package's cache folder
                                    // goes into keptCacheDirs unless getUndeleteSystemCache lists
                                    // the package, and an uninstalled one is queued as an orphan.
                                    // On 22 and below, only the orphan case is taken.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        if (isKeptPackage(name)) {
                                            if (!JunkFileUtils.getUndeleteSystemCache().contains(name)) {
                                                keptCacheDirs.add(cacheDir.getAbsolutePath());
                                            }
                                        } else {
                                            orphanCacheDirs.add(cacheDir.getAbsolutePath());
                                        }
                                    } else if (!isKeptPackage(name)) {
                                        orphanCacheDirs.add(cacheDir.getAbsolutePath());
                                    }
                                }
                            }
                            boolean filesHaveContent;
                            // filesHaveContent becomes true only for names that pass
                            // isCommonCachePattern and whose files folder has entries. The whole
                            // group of files subfolder checks below is then skipped, since that
                            // files folder was already posted or queued.
                            if (JunkFileUtils.isCommonCachePattern(name)) {
                                File filesDir = new File(dataPath + File.separator + name + "/files");
                                this.junkManager.dispatchJunkScanPath(filesDir.getPath());
                                if (filesDir.exists()) {
                                    filesHaveContent = !isEmptyDir(filesDir.getAbsolutePath());
                                    if (isKeptPackage(name)) {
                                        addScannedItem(filesDir, "", name, this.service.getString(R.string.cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(filesDir.getAbsolutePath());
                                    }
                                } else {
                                    filesHaveContent = false;
                                }
                            } else {
                                filesHaveContent = false;
                            }
                            // Runs for packages whose files folder was not taken as a whole. Each
                            // subfolder found is posted or queued like the cache subfolders, with
                            // no emptiness test of its own here.
                            if (!filesHaveContent) {
                                if (JunkFileUtils.isCommonPattern("com.tabtale(.*)", name)) {
                                    File repositoryDir = new File(dataPath + File.separator + name + "/files/repository");
                                    this.junkManager.dispatchJunkScanPath(repositoryDir.getPath());
                                    if (repositoryDir.exists()) {
                                        if (isKeptPackage(name)) {
                                            addScannedItem(repositoryDir, "", name, this.service.getString(R.string.cache_name), true);
                                        } else {
                                            orphanCacheDirs.add(repositoryDir.getAbsolutePath());
                                        }
                                    }
                                    File bundleDir = new File(dataPath + File.separator + name + "/files/bundle");
                                    this.junkManager.dispatchJunkScanPath(bundleDir.getPath());
                                    if (bundleDir.exists()) {
                                        if (isKeptPackage(name)) {
                                            addScannedItem(bundleDir, "", name, this.service.getString(R.string.cache_name), true);
                                        } else {
                                            orphanCacheDirs.add(bundleDir.getAbsolutePath());
                                        }
                                    }
                                }
                                File shaderDir = new File(dataPath + File.separator + name + "/files/shader");
                                this.junkManager.dispatchJunkScanPath(shaderDir.getPath());
                                if (shaderDir.exists()) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(shaderDir, "", name, this.service.getString(R.string.game_cache), true);
                                    } else {
                                        orphanCacheDirs.add(shaderDir.getAbsolutePath());
                                    }
                                }
                                File yumeSdkDir = new File(dataPath + File.separator + name + "/files/yume_android_sdk");
                                this.junkManager.dispatchJunkScanPath(yumeSdkDir.getPath());
                                if (yumeSdkDir.exists()) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(yumeSdkDir, "", name, this.service.getString(R.string.cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(yumeSdkDir.getAbsolutePath());
                                    }
                                }
                                File filesVungleDir = new File(dataPath + File.separator + name + "/files/.vungle");
                                this.junkManager.dispatchJunkScanPath(filesVungleDir.getPath());
                                if (filesVungleDir.exists()) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(filesVungleDir, "", name, this.service.getString(R.string.cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(filesVungleDir.getAbsolutePath());
                                    }
                                }
                                File unityTempDir = new File(dataPath + File.separator + name + "/files/unitycache/temp");
                                this.junkManager.dispatchJunkScanPath(unityTempDir.getPath());
                                if (unityTempDir.exists()) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(unityTempDir, "", name, this.service.getString(R.string.cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(unityTempDir.getAbsolutePath());
                                    }
                                }
                                File alDir = new File(dataPath + File.separator + name + "/files/al");
                                this.junkManager.dispatchJunkScanPath(alDir.getPath());
                                if (alDir.exists()) {
                                    // Never report this app's own folder.
                                    if (name != null) {
                                        try {
                                            if (name.equalsIgnoreCase(this.service.getPackageName())) {
                                                // The continue is reached only when this package's
                                                // files/al folder exists, and it also skips the
                                                // MiPushLog, files/cache, testdata and debug checks
                                                // for that package.
                                                continue;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (isKeptPackage(name)) {
                                        addScannedItem(alDir, "", name, this.service.getString(R.string.image_cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(alDir.getAbsolutePath());
                                    }
                                }
                                File miPushLogDir = new File(dataPath + File.separator + name + "/files/MiPushLog");
                                this.junkManager.dispatchJunkScanPath(miPushLogDir.getPath());
                                if (miPushLogDir.exists()) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(miPushLogDir, "", name, this.service.getString(R.string.mi_log_cache), true);
                                    } else {
                                        orphanCacheDirs.add(miPushLogDir.getAbsolutePath());
                                    }
                                }
                                if (JunkFileUtils.isMobiCommonCachePattern(name)) {
                                    File filesCacheDir = new File(dataPath + File.separator + name + "/files/cache");
                                    this.junkManager.dispatchJunkScanPath(filesCacheDir.getPath());
                                    if (filesCacheDir.exists()) {
                                        // Non-empty files/cache sets filesHaveContent, so its
                                        // nested .fcaches and image subfolders are not added again
                                        // on their own. Example: files/cache holding one file
                                        // makes the two checks below see true and add nothing.
                                        // This applies only to names passing
                                        // isMobiCommonCachePattern.
                                        if (!isEmptyDir(filesCacheDir.getAbsolutePath())) {
                                            filesHaveContent = true;
                                        }
                                        if (isKeptPackage(name)) {
                                            addScannedItem(filesCacheDir, "", name, this.service.getString(R.string.cache_name), true);
                                        } else {
                                            orphanCacheDirs.add(filesCacheDir.getAbsolutePath());
                                        }
                                    }
                                }
                                File fcachesDir = new File(dataPath + File.separator + name + "/files/cache/.fcaches");
                                this.junkManager.dispatchJunkScanPath(fcachesDir.getPath());
                                if (fcachesDir.exists() && !filesHaveContent) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(fcachesDir, "", name, this.service.getString(R.string.cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(fcachesDir.getAbsolutePath());
                                    }
                                }
                                File cbFilesImagesDir = new File(dataPath + File.separator + name + "/files/cache/__chartboost/images");
                                this.junkManager.dispatchJunkScanPath(cbFilesImagesDir.getPath());
                                if (cbFilesImagesDir.exists() && !filesHaveContent) {
                                    if (isKeptPackage(name)) {
                                        addScannedItem(cbFilesImagesDir, "", name, this.service.getString(R.string.image_cache_name), true);
                                    } else {
                                        orphanCacheDirs.add(cbFilesImagesDir.getAbsolutePath());
                                    }
                                }
                            }
                            // testdata and debug are checked for every package folder that reaches
                            // this point, whatever the cache and files checks found.
                            File testDataDir = new File(dataPath + File.separator + name + "/testdata");
                            this.junkManager.dispatchJunkScanPath(testDataDir.getPath());
                            if (testDataDir.exists()) {
                                if (isKeptPackage(name)) {
                                    addScannedItem(testDataDir, "", name, this.service.getString(R.string.test_data_cache), true);
                                } else {
                                    orphanCacheDirs.add(testDataDir.getAbsolutePath());
                                }
                            }
                            File debugDir = new File(dataPath + File.separator + name + "/debug");
                            this.junkManager.dispatchJunkScanPath(debugDir.getPath());
                            if (debugDir.exists()) {
                                if (isKeptPackage(name)) {
                                    addScannedItem(debugDir, "", name, this.service.getString(R.string.debug_cache), true);
                                } else {
                                    orphanCacheDirs.add(debugDir.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }
        // All orphan folders from every root are posted together as one section-1 entry.
        if (orphanCacheDirs.size() > 0) {
            addUnity3dFolders(orphanCacheDirs);
        }
    }

    protected final void scanCustomFolders() {
        // For every custom folder key and root, an existing path is walked and posted as one
        // collected folder. Hidden rules keep only database files and empty folders through
        // collectDbFiles; the others keep everything through collectFiles. Only the root, not the
        // full path, is reported to dispatchJunkScanPath here.
        for (String folderKey : this.customFolders.keySet()) {
            for (String root : this.searchPaths) {
                String path = root + folderKey;
                this.junkManager.dispatchJunkScanPath(root);
                File dir = new File(path);
                if (dir.exists()) {
                    this.collectedPaths = new HashSet<>();
                    if (!this.customFolders.get(folderKey).hidden) {
                        collectFiles(dir);
                    } else {
                        collectDbFiles(dir);
                    }
                    addCollectedFolder(this.collectedPaths, dir, this.customFolders.get(folderKey));
                }
            }
        }
        // The fixed folder is posted as a residual under each root where it has entries, unless a
        // matching package is installed.
        if (!hasLibiitech()) {
            for (String root : this.searchPaths) {
                File icloudzoneDir = new File(root + File.separator + "icloudzone");
                this.junkManager.dispatchJunkScanPath(root + File.separator + "icloudzone");
                if (icloudzoneDir.exists() && !isEmptyDir(icloudzoneDir.getAbsolutePath())) {
                    long size = fileSize(icloudzoneDir);
                    addCacheItem(icloudzoneDir, this.service.getResources().getString(R.string.icloud_zone_cache),
                            this.service.getResources().getString(R.string.icloud_zone_cache), size);
                }
            }
        }
        // These scans share one try, so an exception in any of them skips the ones after it, while
        // the build folder pass below still runs.
        try {
            scanDegoo();
            scanGameResiduals();
            scanPokercity();
            scanGameloft();
            scanYodawnla();
            scanWildcardCache("vn.weplay.", "/WePlay", this.service.getResources().getString(R.string.weplay_game_cache));
            scanTuomiAndSygic();
            scanWildcardResidual("com.glu.*", "/Android/data/com.glu.android.gwallet",
                    this.service.getResources().getString(R.string.glu_gwallet_residual));
            scanWildcardResidual("com.tuyoo.*", "/data/data/com.tuyoo.game",
                    this.service.getResources().getString(R.string.tuyoo_game_residual));
            scanQqGameAndMobisystems();
        } catch (Exception e) {
        }
        try {
            // Under each root, entries of data/build whose names match the hex pattern and are not
            // installed packages are walked and posted as collected folders, like those in
            // Android/data. The system/data folder is examined only inside this branch, so it is
            // not looked at for a root whose data/build is missing, empty or unreadable.
            for (String root : this.searchPaths) {
                String buildPath = root + File.separator + "data/build";
                File buildDir = new File(buildPath);
                if (buildDir.exists()) {
                    File[] buildEntries;
                    try {
                        buildEntries = buildDir.listFiles();
                    } catch (OutOfMemoryError e) {
                        continue;
                    }
                    if (buildEntries == null || buildEntries.length == 0) {
                        continue;
                    }
                    for (File entry : buildEntries) {
                        this.junkManager.dispatchJunkScanPath(entry.getPath());
                        if (entry != null && entry.exists()) {
                            String name = entry.getName();
                            if (!TextUtils.isEmpty(name) && JunkFileUtils.isCommonPattern("com.[0-9a-f]{32}", name) && !isKeptPackage(name)) {
                                File hexDir = new File(buildPath + File.separator + name);
                                this.junkManager.dispatchJunkScanPath(hexDir.getPath());
                                if (hexDir.exists() && !isEmptyDir(hexDir.getAbsolutePath())) {
                                    this.collectedPaths = new HashSet<>();
                                    collectFiles(hexDir);
                                    addCollectedFolder(this.collectedPaths, hexDir, new CacheRuleLoader.CustomFolder(hexDir.getAbsolutePath(), this.service.getString(R.string.useless_game_cache)));
                                }
                            }
                        }
                    }
                    String systemDataPath = root + File.separator + "system/data";
                    File systemDataDir = new File(systemDataPath);
                    this.junkManager.dispatchJunkScanPath(systemDataDir.getPath());
                    if (systemDataDir.exists()) {
                        File[] systemDataEntries;
                        try {
                            systemDataEntries = systemDataDir.listFiles();
                        } catch (OutOfMemoryError e) {
                            continue;
                        }
                        if (systemDataEntries != null && systemDataEntries.length != 0) {
                            for (File entry : systemDataEntries) {
                                this.junkManager.dispatchJunkScanPath(entry.getPath());
                                if (entry != null && entry.exists()) {
                                    String name = entry.getName();
                                    if (!TextUtils.isEmpty(name) && JunkFileUtils.isCommonPattern("com.[0-9a-f]{32}", name) && !isKeptPackage(name)) {
                                        File hexDir = new File(systemDataPath + File.separator + name);
                                        if (hexDir.exists() && !isEmptyDir(hexDir.getAbsolutePath())) {
                                            this.collectedPaths = new HashSet<>();
                                            collectFiles(hexDir);
                                            addCollectedFolder(this.collectedPaths, hexDir, new CacheRuleLoader.CustomFolder(hexDir.getAbsolutePath(), this.service.getString(R.string.useless_game_cache)));
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Resolves a cache rule whose path contains a "<<<" wildcard folder.
    protected final void scanForCacheByReg(CacheRuleLoader.CacheItem cacheItem) {
        // Paths without /<<< are ignored. For every root, each entry of the folder before the
        // marker is tried as the wildcard value, and a match is rebuilt into a concrete path. If
        // that path exists, it is posted as section-0 cache the way addScannedItem does, but the
        // model carries the rule path as regex with isRegex set.
        if (cacheItem.path.indexOf("/<<<") != -1) {
            String ruleDirPath = cacheItem.path.substring(0, cacheItem.path.indexOf("/<<<"));
            String[] segments = cacheItem.path.split("/");
            if (segments == null) {
                return;
            }
            for (String root : this.searchPaths) {
                String dirPath = root + ruleDirPath;
                this.junkManager.dispatchJunkScanPath(dirPath);
                File listedDir = new File(dirPath);
                if (listedDir.exists()) {
                    File[] entries;
                    try {
                        entries = listedDir.listFiles();
                    } catch (OutOfMemoryError e) {
                        continue;
                    }
                    if (entries != null && entries.length != 0) {
                        for (File entry : entries) {
                            if (entry != null) {
                                this.junkManager.dispatchJunkScanPath(entry.getPath());
                            }
                            if (entry != null && entry.exists()) {
                                String appRootDirFromFullPath = BatteryUtil.getAppRootDirFromFullPath(this.searchPaths, entry.getAbsolutePath());
                                StringBuilder prefix = new StringBuilder();
                                for (int i = 0; i < segments.length; i++) {
                                    if (!TextUtils.isEmpty(segments[i])) {
                                        prefix.append("/" + segments[i]);
                                    }
                                    if (segments[i].startsWith("<<<")) {
                                        break;
                                    }
                                }
                                if (Pattern.compile(prefix.toString().replace("<<<", "")).matcher(appRootDirFromFullPath).find()) {
                                    StringBuilder concretePath = new StringBuilder();
                                    String[] concreteSegments = new String[segments.length];
                                    for (int i = 0; i < segments.length; i++) {
                                        if (!TextUtils.isEmpty(segments[i]) && segments[i].startsWith("<<<")) {
                                            concreteSegments[i] = entry.getName();
                                        } else {
                                            concreteSegments[i] = segments[i];
                                        }
                                    }
                                    for (String segment : concreteSegments) {
                                        if (!TextUtils.isEmpty(segment)) {
                                            concretePath.append("/".concat(String.valueOf(segment)));
                                        }
                                    }
                                    File matchedFile = new File(root + concretePath.toString());
                                    this.junkManager.dispatchJunkScanPath(root + concretePath.toString());
                                    if (matchedFile.exists()) {
                                        String appName = cacheItem.summary;
                                        String packageName = cacheItem.groupName;
                                        // checked is true only for rule type 1, which gives check
                                        // state 2; any other type gives 1.
                                        boolean checked = 1 == cacheItem.type;
                                        if (TextUtils.isEmpty(appName)) {
                                            appName = DateUtil.getNameByPackage(this.service, packageName);
                                            if (TextUtils.isEmpty(appName)) {
                                                appName = "Application";
                                            }
                                        }
                                        String format = String.format(this.service.getResources().getString(R.string.junk_suffix),
                                                DateUtil.filter(appName).replaceAll("\\s*", ""));
                                        JunkListModel junkListModel = new JunkListModel(1, 0L, packageName, checked ? 2 : 1, checked, cacheItem.title, format, matchedFile.getAbsolutePath());
                                        junkListModel.systemType = 0;
                                        junkListModel.regex = cacheItem.path;
                                        junkListModel.isRegex = true;
                                        long size = fileSize(matchedFile);
                                        junkListModel.size = size;
                                        // A matched directory is posted when it lists any entry,
                                        // and a matched file only when its size is above 0.
                                        if (matchedFile.isDirectory()) {
                                            try {
                                                File[] matchedEntries = matchedFile.listFiles();
                                                if (matchedEntries != null && matchedEntries.length > 0) {
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    message.obj = junkListModel;
                                                    this.handler.sendMessage(message);
                                                }
                                            } catch (OutOfMemoryError e) {
                                            }
                                            continue;
                                        }
                                        if (size > 0) {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = junkListModel;
                                            this.handler.sendMessage(message);
                                        }
                                    }
                                }
                            }
                        }
                        // After a listing with entries the loop moves on to the next root. An
                        // existing folder whose listing is null or empty ends the method, so later
                        // roots are not tried for this rule.
                        continue;
                    }
                    return;
                }
            }
        }
    }

    protected final void scanForCacheJunk() {
        // Walks the installed packages and applies each of their cache rules. Flag 0 means a
        // literal path, appended to every root and posted when it exists; any other flag goes
        // through scanForCacheByReg, where a failure is printed and the next rule continues.
        for (String packageName : this.installedApps.keySet()) {
            if (!TextUtils.isEmpty(packageName)) {
                String trimmedName = packageName.trim();
                // Package names are trimmed before lookup. A name whose trimmed form is missing
                // from installedApps, maps to null there, or has no rules is skipped.
                if (this.installedApps.get(trimmedName) != null && this.cacheRules.containsKey(trimmedName)) {
                    for (CacheRuleLoader.CacheItem cacheItem : this.cacheRules.get(trimmedName)) {
                        if (cacheItem.flag == 0) {
                            for (String root : this.searchPaths) {
                                File cacheFile = new File(root + cacheItem.path);
                                this.junkManager.dispatchJunkScanPath(root + cacheItem.path);
                                if (cacheFile.exists()) {
                                    // The app name comes from the rule's groupName. When DateUtil
                                    // finds none, addScannedItem falls back again to the package
                                    // lookup and then to Application. Rule type 1 makes the item
                                    // checked.
                                    addScannedItem(cacheFile, DateUtil.getNameByPackage(this.service, cacheItem.groupName), cacheItem.groupName,
                                            cacheItem.title, 1 == cacheItem.type);
                                }
                            }
                            continue;
                        }
                        try {
                            scanForCacheByReg(cacheItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    protected final void scanForEmptyFolder() {
        // Roots are the primary external storage directory plus every search root, with duplicates
        // removed by the set. Roots containing android/data in any case, or the fixed backup
        // folder name, are skipped. An empty root is recorded as an empty folder itself, and any
        // other root is walked.
        this.scanStartTime = System.currentTimeMillis();
        this.emptyFolders.clear();
        this.logFiles.clear();
        this.tempFiles.clear();
        Set<String> roots = new HashSet<>();
        roots.add(Environment.getExternalStorageDirectory().getPath());
        if (this.searchPaths != null) {
            for (String searchPath : this.searchPaths) {
                roots.add(searchPath);
            }
        }
        for (String root : roots) {
            if (!TextUtils.isEmpty(root) && root.toLowerCase().indexOf("android/data") == -1) {
                File rootDir = new File(root);
                this.junkManager.dispatchJunkScanPath(rootDir.getPath());
                if (rootDir.exists() && rootDir.isDirectory() && !rootDir.getPath().contains("KGbackup")) {
                    try {
                        if (rootDir.listFiles() != null && rootDir.listFiles().length != 0) {
                            scanInfoFolderForEmpty(rootDir);
                            continue;
                        }
                        this.emptyFolders.add(root);
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        }
        // Each non-empty result set becomes one section-1 entry. All three are posted only after
        // the walk ends or hits its time limit.
        if (this.emptyFolders.size() > 0) {
            addEmptyFolders(this.emptyFolders);
        }
        if (this.logFiles.size() > 0) {
            addLogFiles(this.logFiles);
        }
        if (this.tempFiles.size() > 0) {
            addTempFiles(this.tempFiles);
        }
    }

    // Walks up to six levels deep for 30 seconds at most, collecting empty folders, log and temp files.
    protected final void scanInfoFolderForEmpty(File file) {
        // The time check runs on entry and again before each child, so a walk stops within one
        // call once more than 30000 ms have passed. Example: with scanStartTime 1000, a check at
        // 31001 ms sees 30001 and returns.
        if (System.currentTimeMillis() - this.scanStartTime > 30000L) {
            return;
        }
        if (file != null && file.exists()) {
            // Files are sorted by suffix. .log goes to logFiles unless the path contains the one
            // excluded subpath, .temp and .tmp go to tempFiles, and every other file is ignored.
            if (!file.isDirectory()) {
                Set<String> target;
                if (file.getAbsolutePath().endsWith(".log")) {
                    String absolutePath = file.getAbsolutePath();
                    List<String> excluded = new ArrayList<>();
                    excluded.add("games/com.mojang/minecraftWorlds/");
                    boolean isExcluded = false;
                    for (String part : excluded) {
                        if (absolutePath.contains(part)) {
                            isExcluded = true;
                            break;
                        }
                    }
                    if (isExcluded) {
                        return;
                    }
                    target = this.logFiles;
                } else {
                    if (!file.getAbsolutePath().endsWith(".temp") && !file.getAbsolutePath().endsWith(".tmp")) {
                        return;
                    }
                    target = this.tempFiles;
                }
                target.add(file.getAbsolutePath());
                return;
            }
            if (file.getPath().contains("KGbackup")) {
                return;
            }
            // Only directories whose depth from getScanEmptyFolderLayer is between 1 and 6 are
            // listed; deeper ones are neither walked nor reported. With root /r, /r/a/b/c/d/e has
            // depth 6 and is still examined, while anything below it is not.
            if (getScanEmptyFolderLayer(file) != 0 && getScanEmptyFolderLayer(file) <= 6) {
                boolean listFailed = true;
                File[] children;
                try {
                    children = file.listFiles();
                    listFailed = false;
                } catch (OutOfMemoryError e) {
                    children = null;
                }
                if (!listFailed) {
                    try {
                        // A directory with entries is never itself recorded; each child is
                        // recursed instead. An exception from any child ends the loop for the rest
                        // of this directory.
                        if (children != null && children.length != 0) {
                            for (File child : children) {
                                this.junkManager.dispatchJunkScanPath(child.getPath());
                                if (System.currentTimeMillis() - this.scanStartTime > 30000L) {
                                    return;
                                }
                                try {
                                    if (child != null && child.exists() && !child.getName().equals(".")
                                            && !child.getName().equals("..")) {
                                        scanInfoFolderForEmpty(child);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            return;
                        }
                        // An empty directory is recorded unless its lowercased path contains an
                        // entry of IgnoredFolders' list, or the text android/data.
                        for (String ignored : IgnoredFolders.getIgnoreFolderList()) {
                            if (file.getAbsolutePath().toLowerCase().contains(ignored.toLowerCase())) {
                                return;
                            }
                        }
                        if (file.getAbsolutePath().toLowerCase().indexOf("android/data") == -1) {
                            this.emptyFolders.add(file.getAbsolutePath());
                        }
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        }
    }

    public final void start() {
        // Resets the section totals and done flags, then launches the four workers. Each Thread
        // object can be started only once, so a second start() on the same instance throws
        // IllegalThreadStateException; a new scan needs a new CacheScanner.
        this.cacheSize = 0L;
        this.residualSize = 0L;
        this.otherSize = 0L;
        this.adCacheSize = 0L;
        this.cacheFinished = false;
        this.customFinished = false;
        this.adCacheFinished = false;
        this.residualFinished = false;
        this.cacheScanThread.start();
        this.customScanThread.start();
        this.residualScanThread.start();
        this.adCacheScanThread.start();
    }

    static final class ScanHandler extends Handler {
        /**
         * Runs on the service's main looper and is the only code that changes the sections, size
         * totals and done flags after start(), so those are changed only on that thread.
         */
        CacheScanner scanner = null;

        public ScanHandler(CacheScanner cacheScanner) {
            super(cacheScanner.service.getMainLooper());
            this.scanner = cacheScanner;
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Only the most recently created scanner reports results.
            if (this.scanner.instanceId == CacheScanner.instanceCounter) {
                try {
                    boolean added = false;
                    switch (message.what) {
                        // Cache items from addScannedItem and scanForCacheByReg. A model with
                        // displayMode 2 becomes a plain node added with addJunkItem; any other
                        // value becomes an expandable node added with addExpandableItem.
                        // systemType 41 first relabels the model with the custom-scan title.
                        case 1: {
                            JunkListModel model = (JunkListModel) message.obj;
                            if (model.displayMode == 2) {
                                JunkItemNode node = new JunkItemNode();
                                node.setContent(model);
                                node.checkType = 2;
                                if (this.scanner.junkSections != null) {
                                    if (model.systemType == 41) {
                                        this.scanner.junkSections.get(0).getItems().size();
                                        model.packageName = this.scanner.service.getString(R.string.customscan_title);
                                        model.appName = this.scanner.service.getString(R.string.customscan_title);
                                    }
                                    added = this.scanner.junkSections.get(0).addJunkItem(node);
                                }
                            } else {
                                JunkItemNode node = new JunkItemNode(1);
                                node.setContent(model);
                                node.checkType = 2;
                                if (this.scanner.junkSections != null) {
                                    added = this.scanner.junkSections.get(0).addExpandableItem(node);
                                }
                            }
                            // Sizes are counted only when the section's add call returned true.
                            // The new running total, not the increment, is sent to the
                            // JunkManager.
                            if (added) {
                                this.scanner.cacheSize += model.size;
                                this.scanner.junkManager.dispatchCacheSize(this.scanner.cacheSize);
                            }
                            return;
                        }
                        // Code 2 is accepted and ignored.
                        case 2:
                            return;
                        // Residual items from addCacheItem. Each model gets a list holding just
                        // its own path before it goes into section 2.
                        case 3: {
                            JunkListModel model = (JunkListModel) message.obj;
                            JunkItemNode node = new JunkItemNode();
                            model.junkResidualPathList = new ArrayList<>();
                            model.junkResidualPathList.add(model.path);
                            node.setContent(model);
                            node.checkType = 2;
                            if (this.scanner.junkSections != null) {
                                added = this.scanner.junkSections.get(2).addJunkItem(node);
                            }
                            if (added) {
                                this.scanner.residualSize += model.size;
                                this.scanner.junkManager.dispatchResidualSize(this.scanner.residualSize);
                            }
                            return;
                        }
                        // Aggregates and collected folders go into section 1 and grow adCacheSize.
                        case 4: {
                            JunkListModel model = (JunkListModel) message.obj;
                            JunkItemNode node = new JunkItemNode();
                            node.setContent(model);
                            node.checkType = 2;
                            if (this.scanner.junkSections != null) {
                                added = this.scanner.junkSections.get(1).addJunkItem(node);
                            }
                            if (added) {
                                this.scanner.adCacheSize += model.size;
                                this.scanner.junkManager.dispatchADCacheSize(this.scanner.adCacheSize);
                            }
                            return;
                        }
                        // Each completion code sets its own flag, and the one that finds the other
                        // three already set copies the sections into junkGroups and calls
                        // finishScan. Example: arrival order 21, 24, 22, 23 triggers finishScan on
                        // 23, once. Codes 21, 23 and 24 also notify the JunkManager of their part
                        // before the check; 22 does not.
                        case 21:
                            this.scanner.cacheFinished = true;
                            if (this.scanner.junkManager != null) {
                                this.scanner.junkManager.setFinishCache();
                            }
                            if (this.scanner.adCacheFinished && this.scanner.customFinished && this.scanner.residualFinished) {
                                this.scanner.junkManager.junkGroups = new ArrayList<>(this.scanner.junkSections);
                                this.scanner.junkManager.finishScan();
                            }
                            return;
                        case 22:
                            this.scanner.customFinished = true;
                            if (this.scanner.adCacheFinished && this.scanner.cacheFinished && this.scanner.residualFinished) {
                                this.scanner.junkManager.junkGroups = new ArrayList<>(this.scanner.junkSections);
                                this.scanner.junkManager.finishScan();
                            }
                            return;
                        case 23:
                            this.scanner.residualFinished = true;
                            if (this.scanner.junkManager != null) {
                                this.scanner.junkManager.setFinishResidual();
                            }
                            if (this.scanner.adCacheFinished && this.scanner.cacheFinished && this.scanner.customFinished) {
                                this.scanner.junkManager.junkGroups = new ArrayList<>(this.scanner.junkSections);
                                this.scanner.junkManager.finishScan();
                            }
                            return;
                        case 24:
                            this.scanner.adCacheFinished = true;
                            if (this.scanner.junkManager != null) {
                                this.scanner.junkManager.setFinishAdCache();
                            }
                            if (this.scanner.customFinished && this.scanner.cacheFinished && this.scanner.residualFinished) {
                                this.scanner.junkManager.junkGroups = new ArrayList<>(this.scanner.junkSections);
                                this.scanner.junkManager.finishScan();
                            }
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
