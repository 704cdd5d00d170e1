package android.support.c.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.support.c.device.AppUtil;
import android.support.c.device.AsciiCodec;
import android.support.c.device.CryptoUtil;
import android.support.c.device.DeviceInfo;
import android.support.c.device.HashUtil;
import android.support.c.prefs.PrefsManager;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;

/**
 * Static holder for install-channel state. Each cached value mirrors a preference key and is
 * re-read from preferences while it still holds its empty or zero value.
 */
public final class ChannelTracker {
	private static ChannelTracker.ChannelReceiver receiver;
	private static final Handler handler = new Handler();

	private static RequestQueue requestQueue;

	private static String channel = "";
	private static String subChannel = "";
	private static long firstLaunchTime = 0, firstServerTime = 0, lastServerTime = 0, launchNumber = 0,
			secondsSinceServer = 0;
	private static int firstInstallVersion = 0;
	private static String countryCode = "";
	static Boolean initSent = null;

	private static InstallReferrerClient referrerClient = null;
	private static InstallReferrerStateListener referrerListener = null;
	private static int referrerRetryCount = 0;

	/**
	 * Sends at most one install report per cleared flag. The flag is set before the request is
	 * queued, so a second call does nothing even if the first request fails. onServiceRestart can
	 * clear the flag so the report is sent again.
	 */
	static void sendInstallReport() {
		PrefsManager prefs = PrefsManager.getManager(AppHolder.app);
		boolean done = prefs.getBoolean("iaepsndtaHy1Fo2D9c4ZF0mSa", false);
		if (!done) {
			prefs.put("iaepsndtaHy1Fo2D9c4ZF0mSa", true);
			initSent = true;
			// Writing false here is what lets onServiceRestart see that a report was started and
			// can be resent.
			PrefsManager.getManager(AppHolder.app).put("s_otscesHy1Fo2D9c4ZF0mSa", false);
			ActiveReportRequest request = new ActiveReportRequest(AppHolder.app, Method.POST,
					"https://api.tracker.example/biz20180703.jsp", new ConfigResponseListener(prefs),
					new ConfigErrorListener(prefs));
			getRequestQueue().add(request);
		}
	}

	static void reportReferrer(String referrer) {
		sendChannelRequest(referrer, false, 0);
	}

	private static void connectReferrer(final int retryCount) {
		// Attempts are numbered 0, 1 and 2. The third retry closes the client instead of
		// connecting again.
		if (retryCount >= 3) {
			if (referrerClient != null) {
				referrerClient.endConnection();
			}
			return;
		}
		// the listener is created once, so it reads the current attempt from here
		referrerRetryCount = retryCount;
		try {
			// Once a referrer has been stored, it is never fetched again.
			if (!PrefsManager.getManager(AppHolder.app).contains("kfrr2Hy1Fo2D9c4ZF0mSa")) {
				if (referrerClient == null) {
					referrerClient = InstallReferrerClient.newBuilder(AppHolder.app).build();
				}
				if (referrerListener == null) {
					referrerListener = new InstallReferrerStateListener() {
						@Override
						public void onInstallReferrerSetupFinished(int responseCode) {
							if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
								try {
									String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
									// The referrer is stored before it is reported, so a failed
									// report does not cause another fetch.
									PrefsManager.getManager(AppHolder.app).put("kfrr2Hy1Fo2D9c4ZF0mSa", referrer);
									new Thread(new Runnable() {
										@Override
										public void run() {
											// The report waits one second on a background thread,
											// off the listener's callback.
											SystemClock.sleep(1000);
											reportReferrer(referrer);
										}
									}).start();
								} catch (Exception e) {
								}
								referrerClient.endConnection();
							} else {
								// Any response other than OK is retried after 15 seconds, with the
								// attempt counter advanced.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										connectReferrer(referrerRetryCount + 1);
									}
								}, 15000);
							}
						}

						@Override
						public void onInstallReferrerServiceDisconnected() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									connectReferrer(referrerRetryCount + 1);
								}
							}, 15000);
						}
					};
				}
				referrerClient.startConnection(referrerListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The stored boolean marks a channel request as in flight, and any call made while it is set
	 * is dropped. Both the success path (finally) and the error path clear it. On a network error
	 * the request is retried up to three times, 5 seconds apart, so it is sent at most four times
	 * in total.
	 */
	private static void sendChannelRequest(final String referrer, final boolean firstReport, final int retryCount) {
		if (!PrefsManager.getManager(AppHolder.app).getBoolean("eosigcnelHy1Fo2D9c4ZF0mSa", false)) {
			PrefsManager.getManager(AppHolder.app).put("eosigcnelHy1Fo2D9c4ZF0mSa", true);

			ChannelRequest request = new ChannelRequest(AppHolder.app, referrer, firstReport, Method.POST, "https://api.tracker.example/biz20180703.jsp",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								// The server timestamp is in seconds and is stored in
								// milliseconds, e.g. 1600000000 becomes 1600000000000. The first
								// server time is written only once. The last server time only
								// moves forward.
								long ts = json.getLong("timestamp");
								if (ts > 0) {
									if (getFirstServerTime() == 0) {
										setFirstServerTime(ts * 1000);
									}
									setLastServerTime(ts * 1000);
								}
								if (json.getInt("code") == 0) {
									JSONObject data = new JSONObject(CryptoUtil.decrypt(json.getString("msg")));
									String ch = data.getString(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CHANNEL_KEY)));
									String subCh = data.getString(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.SUB_CHANNEL_KEY)));
									ChannelRequest.ChannelInfo info = new ChannelRequest.ChannelInfo();
									info.setChannel(ch);
									info.setSubCh(subCh);
									String currentChannel = ChannelTracker.getCh();
									String currentSubChannel = ChannelTracker.getSubCh();
									// The channel is left unchanged when the server returns the
									// default channel, or when both values match the current ones.
									if (info.getChannel().equals(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_CHANNEL)))
											|| ((info.getChannel() == null || info.getChannel().equals(currentChannel))
											&& (info.getSubCh() == null || info.getSubCh().equals(currentSubChannel)))) {
										return;
									}
									// These setters persist the values and broadcast a change, and
									// the listener and other SDKs are notified afterwards.
									ChannelTracker.setCh(info.getChannel());
									ChannelTracker.setSubCh(info.getSubCh());
									if (AppHolder.listener != null) {
										AppHolder.listener.onChannelChanged();
									}
									AppHolder.updateOtherSDK();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally {
								PrefsManager.getManager(AppHolder.app).put("eosigcnelHy1Fo2D9c4ZF0mSa", false);
							}
						}
					}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					PrefsManager.getManager(AppHolder.app).put("eosigcnelHy1Fo2D9c4ZF0mSa", false);
					if (retryCount < 3) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sendChannelRequest(referrer, firstReport, retryCount + 1);
							}
						}, 5000);
					}
				}
			});
			getRequestQueue().add(request);
		}
	}

	/**
	 * The request queue is created lazily, once, from the application context.
	 */
	static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			synchronized (RequestQueue.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(AppHolder.app.getApplicationContext());
				}
			}
		}
		return requestQueue;
	}

	public static String getCh() {
		// The value is reloaded from preferences when the cache is empty or equals the default
		// sub-channel value, falling back to the default channel.
		if (TextUtils.isEmpty(channel) || AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_SUB_CHANNEL)).equals(channel)) {
			channel = PrefsManager.getManager(AppHolder.app).getString("kynelHy1Fo2D9c4ZF0mSa", AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_CHANNEL)));
		}
		return channel;
	}

	public static int getClientID() {
		return 182;
	}

	public static int getFirstInstallVersion() {
		if (firstInstallVersion == 0) {
			firstInstallVersion = PrefsManager.getManager(AppHolder.app).getInt("yrt_talronHy1Fo2D9c4ZF0mSa", 0);
		}
		return firstInstallVersion;
	}

	public static long getFirstLaunchTime() {
		if (firstLaunchTime == 0) {
			firstLaunchTime = PrefsManager.getManager(AppHolder.app).getLong("stuhmeHy1Fo2D9c4ZF0mSa", 0);
		}
		return firstLaunchTime;
	}

	public static long getFirstServerTime() {
		if (firstServerTime == 0) {
			firstServerTime = PrefsManager.getManager(AppHolder.app).getLong("rtrermeHy1Fo2D9c4ZF0mSa", 0);
		}
		return firstServerTime;
	}

	public static long getLastServerTime() {
		if (lastServerTime == 0) {
			lastServerTime = PrefsManager.getManager(AppHolder.app).getLong("ssevetmeHy1Fo2D9c4ZF0mSa", 0);
		}
		return lastServerTime;
	}

	public static long getLaunchNumber() {
		if (launchNumber == 0) {
			launchNumber = PrefsManager.getManager(AppHolder.app).getLong("k_auncberHy1Fo2D9c4ZF0mSa", 0);
		}
		return launchNumber;
	}


	public static String getSubCh() {
		if (TextUtils.isEmpty(subChannel)) {
			subChannel = PrefsManager.getManager(AppHolder.app).getString("kschnelHy1Fo2D9c4ZF0mSa", AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_SUB_CHANNEL)));
		}
		return subChannel;
	}

	/**
	 * The referrer is fetched only in the main process. The receiver is registered in every
	 * process that calls this, so each process's static cache follows channel changes.
	 */
	protected static void init() {
		getRequestQueue();
		if (AppUtil.isMainProcess(AppHolder.app)) {
			PrefsManager.getManager(AppHolder.app).put("eosigcnelHy1Fo2D9c4ZF0mSa", false);
			connectReferrer(0);
		}
		final IntentFilter filter = new IntentFilter();
		filter.addAction("ucaadfawefdacom.app.battery.pro.hizar.q");
		ChannelTracker.receiver = new ChannelTracker.ChannelReceiver();
		ReceiverUtils.registerNotExported(AppHolder.app, ChannelTracker.receiver, filter);
	}

	/**
	 * A single VPN sighting stores false for good, so this returns true only while no VPN has ever
	 * been seen.
	 */
	protected static boolean isVpnNeverUsed() {
		if (DeviceInfo.isUsingVpn(AppHolder.app)) {
			PrefsManager.getManager(AppHolder.app).put("vcbfrHy1Fo2D9c4ZF0mSa", false);
			return false;
		}
		return PrefsManager.getManager(AppHolder.app).getBoolean("vcbfrHy1Fo2D9c4ZF0mSa", true);
	}

	/**
	 * The first launch time and the first version are recorded once. The launch counter goes up on
	 * every call.
	 */
	public static void onAppLaunch(final Activity activity) {
		if (ChannelTracker.getFirstLaunchTime() == 0) {
			ChannelTracker.setFirstLaunchTime(System.currentTimeMillis());
		}
		if (ChannelTracker.getFirstInstallVersion() == 0) {
			ChannelTracker.setFirstInstallVersion(DeviceInfo.pkgVersion(AppHolder.app));
		}
		setLaunchNumber(getLaunchNumber() + 1);
		if (isVpnNeverUsed()) {
			UpdateManager.getInstance().chetNew(activity);
		}
	}

	public static void onMainActivity(Activity activity, int alertType) {
		onMainActivity(activity, alertType, 0, 0, 0, 0);
	}

	public static void onMainActivity(Activity activity, int alertType, int iconRes, int themeId, int closeIcon, int winType) {
		if (isVpnNeverUsed()) {
			UpdateManager.getInstance().showDialog(activity, alertType, iconRes, themeId, closeIcon, winType);
		}
	}

	public static void onServiceRestart() {
		if (AppUtil.isMainProcess(AppHolder.app)) {
			// The install report is resent only when one was started (the key exists and is false)
			// and this process has not sent it yet.
			if (PrefsManager.getManager(AppHolder.app).contains("s_otscesHy1Fo2D9c4ZF0mSa") && !PrefsManager.getManager(AppHolder.app).getBoolean("s_otscesHy1Fo2D9c4ZF0mSa", false)) {
				if (initSent == null || !initSent) {
					PrefsManager.getManager(AppHolder.app).put("iaepsndtaHy1Fo2D9c4ZF0mSa", false);
					initSent = false;
					ChannelTracker.onUserActive();
				}
			}
		}
	}

	public static void onUserActive() {
		//记录首次启动和首次启动版本
		if (ChannelTracker.getFirstLaunchTime() == 0) {
			ChannelTracker.setFirstLaunchTime(System.currentTimeMillis());
		}
		if (ChannelTracker.getFirstInstallVersion() == 0) {
			ChannelTracker.setFirstInstallVersion(DeviceInfo.pkgVersion(AppHolder.app));
		}

		//判断数据是否为今日数据
		int storedDay = PrefsManager.getManager(AppHolder.app).getInt("dayaseHy1Fo2D9c4ZF0mSa", 0);
		int currentDayInYear = com.app.battery.pro.hizar.util.DateUtil.getTodayDayInYear1();
		// The install report is attempted only when the stored day-of-year differs from today, and
		// it runs on its own thread.
		if (storedDay != currentDayInYear) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendInstallReport();
				}
			}).start();
		}
	}

	protected static void rejudgeChannelData() {
		int lastCheckDay = PrefsManager.getManager(AppHolder.app).getInt("ue_a_aelHy1Fo2D9c4ZF0mSa", 0);
		String referrer = PrefsManager.getManager(AppHolder.app).getString("kfrr2Hy1Fo2D9c4ZF0mSa", "");
		long delta = getLastServerTime() - getFirstServerTime();
		// A re-check requires a stored referrer, no re-check yet today, and a span of at least
		// 86,400,000 ms (24 hours) between the first and last server times.
		if (!TextUtils.isEmpty(referrer) && lastCheckDay != com.app.battery.pro.hizar.util.DateUtil.getTodayDayInYear1() && delta >= 24 * 3600 * 1000) {
			PrefsManager.getManager(AppHolder.app).put("ue_a_aelHy1Fo2D9c4ZF0mSa", com.app.battery.pro.hizar.util.DateUtil.getTodayDayInYear1());
			sendChannelRequest(referrer, true, 0);
		}
	}

	/**
	 * Empty values and values equal (ignoring case) to the default sub-channel are ignored. The
	 * value is always persisted, but the broadcast is sent only when the cached value changes.
	 */
	protected static void setCh(final String ch) {
		if (!TextUtils.isEmpty(ch) && !AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_SUB_CHANNEL)).equalsIgnoreCase(ch)) {
			PrefsManager.getManager(AppHolder.app).put("kynelHy1Fo2D9c4ZF0mSa", ch);
			if (!ch.equals(ChannelTracker.channel)) {
				ChannelTracker.channel = ch;
				AppHolder.app.sendBroadcast(new Intent("ucaadfawefdacom.app.battery.pro.hizar.q"));
			}
		}
	}


	protected static void setCountryCode(final String code) {
		if (!TextUtils.isEmpty(code)) {
			PrefsManager.getManager(AppHolder.app).put("ytrodeHy1Fo2D9c4ZF0mSa", code);
			ChannelTracker.countryCode = code;
		}
	}

	protected static void setFirstInstallVersion(final int version) {
		if (version > 0) {
			PrefsManager.getManager(AppHolder.app).put("yrt_talronHy1Fo2D9c4ZF0mSa", version);
			ChannelTracker.firstInstallVersion = version;
		}
	}

	protected static void setFirstLaunchTime(final long time) {
		if (time > 0) {
			PrefsManager.getManager(AppHolder.app).put("stuhmeHy1Fo2D9c4ZF0mSa", time);
			ChannelTracker.firstLaunchTime = time;
		}
	}

	protected static void setFirstServerTime(final long time) {
		if (time > 0) {
			PrefsManager.getManager(AppHolder.app).put("rtrermeHy1Fo2D9c4ZF0mSa", time);
			firstServerTime = time;
		}
	}

	/**
	 * Values not newer than the current last server time are ignored. The stored interval is in
	 * seconds, e.g. now 1,000,060,000 ms and server 1,000,000,000 ms gives 60. It is negative if
	 * the device clock is behind the server.
	 */
	protected static void setLastServerTime(final long time) {
		if (time > getLastServerTime()) {
			PrefsManager.getManager(AppHolder.app).put("ssevetmeHy1Fo2D9c4ZF0mSa", time);
			lastServerTime = time;
			long interval = (System.currentTimeMillis() - lastServerTime) / 1000;
			PrefsManager.getManager(AppHolder.app).put("kfsetHy1Fo2D9c4ZF0mSa", interval);
			secondsSinceServer = interval;
		}
	}

	/**
	 * Zero and negative counts are ignored, so the counter cannot be reset through this method.
	 */
	protected static void setLaunchNumber(final long number) {
		if (number > 0) {
			PrefsManager.getManager(AppHolder.app).put("k_auncberHy1Fo2D9c4ZF0mSa", number);
			launchNumber = number;
		}
	}

	protected static void setSubCh(final String subCh) {
		if (!TextUtils.isEmpty(subCh) && !AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_SUB_CHANNEL)).equalsIgnoreCase(subCh)) {
			PrefsManager.getManager(AppHolder.app).put("kschnelHy1Fo2D9c4ZF0mSa", subCh);
			if (!subCh.equals(ChannelTracker.subChannel)) {
				ChannelTracker.subChannel = subCh;
				AppHolder.app.sendBroadcast(new Intent("ucaadfawefdacom.app.battery.pro.hizar.q"));
			}
		}
	}

	/**
	 * Channel request body. The fields are JSON, encrypted into a single form parameter. Any
	 * exception while building it yields an empty or partial map.
	 */
	public static final class ChannelRequest extends StringRequest {
		private Context context;
		private String referrer;
		private boolean firstReport;
		private String installSource;

		public ChannelRequest(Context context, String referrer, boolean firstReport, int method, String url, Listener<String> listener,
							  ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.context = context;
			this.referrer = referrer;
			this.firstReport = firstReport;
			this.installSource = AppUtil.getInstallSource(this.context);
		}

		@Override
		public Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			try {
				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.ANDROID_ID_KEY)), DeviceInfo.getAndroidID(context.getApplicationContext()));

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CHANNEL_KEY)), ChannelTracker.getCh());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.SUB_CHANNEL_KEY)), ChannelTracker.getSubCh());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REFERRER_KEY)), referrer);

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.INSTALL_SOURCE_KEY)), installSource);

				try {
					DeviceInfo.AdvertisingIdClient.AdvertisingIdInfo idInfo = DeviceInfo.AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
					boolean limit = idInfo.isLimitAdTrackingEnabled();
					// When ad tracking is limited, or the lookup fails, an empty ID and a tracking
					// value of false are sent.
					String gaid = limit ? "" : idInfo.getId();
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_ID_KEY)), gaid);
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_TRACKING_KEY)), !limit);
				} catch (Exception e) {
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_ID_KEY)), "");
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_TRACKING_KEY)), false);
				}

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REQUEST_TYPE_KEY)), AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CHANNEL_REQUEST_TYPE)));

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CLIENT_ID_KEY)), ChannelTracker.getClientID());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.APP_VERSION_KEY)), DeviceInfo.pkgVersion(context));

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEVICE_MODEL_KEY)), DeviceInfo.getDeviceModel());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.OS_VERSION_KEY)), DeviceInfo.getOSVersion());

				// The flag is "0" only when a first launch is recorded and this is not a first
				// report. Otherwise it is "1".
				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.FIRST_REPORT_KEY)), (ChannelTracker.getFirstLaunchTime() != 0 && !firstReport ? "0" : "1"));

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REPORT_FLAG_KEY)), 1);

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.FIRST_DAY_KEY)), 1);

				map.put(AsciiCodec.getRequestDataKey(), CryptoUtil.encrypt(json.toString()));
				map.put(AsciiCodec.getRequestNewKey(), AsciiCodec.getRequestNewValue());
			} catch (Exception e) {
			}
			return map;
		}

		public final static class ChannelInfo {
			private String channel;
			private String subChannel;

			public final String getChannel() {
				return channel;
			}

			public final String getSubCh() {
				return subChannel;
			}

			public final void setChannel(final String channel) {
				this.channel = channel;
			}

			public final void setSubCh(final String subCh) {
				this.subChannel = subCh;
			}
		}

		
	}

	public final static class ActiveReportRequest extends StringRequest {
		private Context context;

		public ActiveReportRequest(Context context, int method, String url, Listener<String> listener,
								   ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.context = context;
		}

		@Override
		public Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			try {
				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.ANDROID_ID_KEY)), DeviceInfo.getAndroidID(context));

				String ch = ChannelTracker.getCh();
				String subCh = ChannelTracker.getSubCh();

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CHANNEL_KEY)), ch);

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.SUB_CHANNEL_KEY)), subCh);

				// The referrer field is included only once a referrer has been stored.
				String referrer = PrefsManager.getManager(context).getString("kfrr2Hy1Fo2D9c4ZF0mSa", "");
				if (!"".equals(referrer)) {
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REFERRER_KEY)), referrer);
				}

				try {
					DeviceInfo.AdvertisingIdClient.AdvertisingIdInfo idInfo = DeviceInfo.AdvertisingIdClient.getAdvertisingIdInfo(context);
					boolean limit = idInfo.isLimitAdTrackingEnabled();
					String gaid = limit ? "" : idInfo.getId();
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_ID_KEY)), gaid);
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_TRACKING_KEY)), !limit);
				} catch (Exception e) {
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_ID_KEY)), "");
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.AD_TRACKING_KEY)), false);
				}

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REQUEST_TYPE_KEY)), AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.ACTIVE_REQUEST_TYPE)));

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CLIENT_ID_KEY)), ChannelTracker.getClientID());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.APP_VERSION_KEY)), DeviceInfo.pkgVersion(context));

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEVICE_MODEL_KEY)), DeviceInfo.getDeviceModel());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CPU_NAME_KEY)), DeviceInfo.getCpuName());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.OS_VERSION_KEY)), DeviceInfo.getOSVersion());

				json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REPORT_FLAG_KEY)), 1);

				// The first-day flag is 1 only when a first launch time is recorded and it passes
				// the isSendToday check.
				if (ChannelTracker.getFirstLaunchTime() != 0 && HashUtil.DateUtil.isSendToday(ChannelTracker.getFirstLaunchTime())) {
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.FIRST_DAY_KEY)), 1);
				} else {
					json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.FIRST_DAY_KEY)), 0);
				}

				map.put(AsciiCodec.getRequestDataKey(), CryptoUtil.encrypt(json.toString()));
				map.put(AsciiCodec.getRequestNewKey(), AsciiCodec.getRequestNewValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
	}

	static final class ChannelReceiver extends BroadcastReceiver {
		private ChannelReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both values are reloaded from preferences, so the process that sent the broadcast
			// and all others end up with the same cache.
			if ("ucaadfawefdacom.app.battery.pro.hizar.q".equals(intent.getAction())) {
				channel = PrefsManager.getManager(AppHolder.app).getString("kynelHy1Fo2D9c4ZF0mSa", AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_CHANNEL)));
				subChannel = PrefsManager.getManager(AppHolder.app).getString("kschnelHy1Fo2D9c4ZF0mSa", AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.DEFAULT_SUB_CHANNEL)));
			}
		}
	}
}
