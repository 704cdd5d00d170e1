package android.support.c.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import android.support.c.device.AsciiCodec;
import android.support.c.device.CryptoUtil;
import android.support.c.prefs.PrefsManager;

/**
 * Keeps per-key ID lists fetched from a server and cached in preferences; lookups trigger a
 * refresh at most every four hours.
 */
public class AdPriorityManager {

    private static AdPriorityManager instance = null;
    /**
     * A no-argument Handler binds to the looper of the thread that loads this class and throws if
     * that thread has none.
     */
    private static final Handler mainHandler = new Handler();

    /**
     * Decoded once at class load and sent with every fetch request.
     */
    private static final String appId = AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.appIdCodes));

    private Map<String, List<String>> priorityLists;

    private int versionCode;
    private String androidId = "";
    private String packageName = "";
    private long lastFetchTime;
    private AtomicBoolean fetching = new AtomicBoolean(false);
    private AtomicBoolean refreshPending = new AtomicBoolean(false);
    private Context context = AppHolder.appContext;

    /**
     * Restores lists from the cached config so lookups work before the first fetch finishes;
     * versionCode stays 0 if the package lookup fails.
     */
    private AdPriorityManager() {
        try {
            context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // Ignored.
        }
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.priorityLists = new ConcurrentHashMap<>();
        String configJson = PrefsManager.getManager(context).getString("prifnpHy1Fo2D9c4ZF0mSa", "");
        if (!TextUtils.isEmpty(configJson)) {
            this.parseConfig(configJson);
        }
    }

    /**
     * Expects an object mapping each key to an array of ID strings, and drops empty IDs. Text that
     * is not a JSON object leaves the current lists untouched, because clearing happens only after
     * it parses.
     */
    private void parseConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            Iterator<String> keys = json.keys();
            this.priorityLists.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray ids = json.getJSONArray(key);
                // These list objects are handed to callers directly by getPriorityList.
                List<String> idList = new CopyOnWriteArrayList<>();
                for (int i = 0; i < ids.length(); ++i) {
                    String id = ids.getString(i);
                    if (!TextUtils.isEmpty(id))
                        idList.add(id);
                }
                this.priorityLists.put(key, idList);
            }
        } catch (Exception e) {
            /* Ignored */
        }
    }

    /**
     * Created lazily on first use, under the class lock.
     */
    public static AdPriorityManager getInstance() {
        if (instance == null) {
            synchronized (AdPriorityManager.class) {
                if (instance == null) {
                    instance = new AdPriorityManager();
                }
            }
        }
        return instance;
    }

    protected void getAdPriorityData() {
        getAdPriorityData(false);
    }

    /**
     * Starts a background fetch unless the cache is fresh or a fetch is already running. A forced
     * call skips the freshness check.
     */
    protected void getAdPriorityData(boolean forceRefresh) {
        if (this.context == null) return;

        long currentTime = new Date().getTime();
        // 14400 s * 1000 = 14,400,000 ms, so four hours.
        final long cacheDuration = 14400L * 1000L;
        try {
            // A zero fetch time or an empty stored config always triggers a fetch, even inside the
            // four-hour window.
            lastFetchTime = PrefsManager.getManager(this.context).getLong("prluxdHy1Fo2D9c4ZF0mSa", 0L);
            // 4 hours cache.
            if (!forceRefresh
                    && currentTime - lastFetchTime < cacheDuration
                    && lastFetchTime > 0
                    && !TextUtils.isEmpty(PrefsManager.getManager(this.context).getString("prifnpHy1Fo2D9c4ZF0mSa", ""))) {
                AppHolder.onServerParams(false);
                return;
            }
        } catch (Exception e) {
			/* Ignored */
        }

        // A forced request during a fetch is remembered and runs once afterwards. Plain requests
        // are dropped.
        if (fetching.get()) {
            if (forceRefresh) {
                refreshPending.set(true);
            }
            return;
        }
        fetching.set(true);

        new Thread(new Runnable() {
            @Override
            public final void run() {
                HttpURLConnection conn = null;
                boolean changed = false;
                try {
                    URL url = new URL("https://api.example/biz20180703.jsp");
                    conn = (HttpURLConnection) url.openConnection();
                    // 5 s connect and 5 s read timeouts bound how long the worker thread can
                    // block.
                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    conn.connect();

                    JSONObject data = new JSONObject();
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.appIdKeyCodes)), appId);
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.androidIdKeyCodes)), androidId);
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.packageNameKeyCodes)), packageName);
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.clientIdKeyCodes)), ChannelTracker.getClientID());
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.sdkIntKeyCodes)), Build.VERSION.SDK_INT);
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.versionCodeKeyCodes)), versionCode);
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.firstServerTimeKeyCodes)), ChannelTracker.getFirstServerTime());
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.firstLaunchTimeKeyCodes)), ChannelTracker.getFirstLaunchTime());
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.channelKeyCodes)), ChannelTracker.getCh());
                    data.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.subChannelKeyCodes)), ChannelTracker.getSubCh());
                    // The JSON payload is encrypted, then URL-encoded so it fits the form-encoded
                    // body.
                    String requestData = AsciiCodec.getRequestDataKey()
                            + "=" + URLEncoder.encode(CryptoUtil.encrypt(data.toString()), "UTF-8");
                    requestData += "&" + AsciiCodec.getRequestNewKey() + "=" + AsciiCodec.getRequestNewValue();

                    OutputStream dataout = conn.getOutputStream();
                    dataout.write(requestData.getBytes());
                    dataout.flush();
                    dataout.close();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        int length = is.read(buffer, 0, 1024);
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        while (length != -1) {
                            content.write(buffer, 0, length);
                            length = is.read(buffer, 0, 1024);
                        }
                        String resultString = new String(content.toByteArray(), "UTF-8");
                        content.close();
                        JSONObject result = new JSONObject(resultString);
                        // The server sends seconds, so 1,000 becomes 1,000,000 ms.
                        long ts = result.optLong("timestamp", 0);
                        if (ts > 0) {
                            ChannelTracker.setLastServerTime(ts * 1000L);
                        }
                        if (result.optInt("code", -1) == 0) {
                            String configJson = result.optString("data", "");
                            try {
                                // If decryption fails, the raw data string is kept and parsed as
                                // it is.
                                configJson = CryptoUtil.decrypt(configJson);
                            } catch (Exception e) {
                                // Ignored.
                            }
                            if (context != null) {
                                String prevConfig = PrefsManager.getManager(context).getString("prifnpHy1Fo2D9c4ZF0mSa", "");
                                // Lists are re-parsed and stored only when the config text
                                // changes. The fetch time is updated on every code-0 response
                                // either way.
                                if (!prevConfig.equals(configJson)) {
                                    changed = true;
                                    parseConfig(configJson);
                                    PrefsManager.getManager(context).put("prifnpHy1Fo2D9c4ZF0mSa", configJson);
                                }
                                PrefsManager.getManager(context).put("prluxdHy1Fo2D9c4ZF0mSa", new Date().getTime());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Ignored.
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Cleared in finally so a failed fetch never blocks later ones. A queued
                    // forced refresh is then posted to run after 5 s.
                    fetching.set(false);
                    if (refreshPending.get()) {
                        refreshPending.set(false);
                        mainHandler.postDelayed(new RefreshTask(AdPriorityManager.this), 5000L);
                    }
                    AppHolder.onServerParams(changed);
                }
            }
        }).start();
    }

    /**
     * Returns the list for key, or the "DEFAULT" list when withDefault is set and key has none.
     * The result may be null. A refresh started here finishes later, so this result comes from the
     * data held before it.
     */
    public List<String> getPriorityList(String key, boolean withDefault) {
        this.getAdPriorityData();
        List<String> list = priorityLists.get(key);
        if (list == null && withDefault) {
            list = priorityLists.get("DEFAULT");
        }
        return list;
    }
}
