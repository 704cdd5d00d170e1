/*
 * Coordinates junk scanning and cleaning as a process-wide singleton built around a LocalService.
 * Creating it starts a thread that loads the cache rules, may start a scan, and then marks the
 * manager ready. CacheScanner reports progress through the dispatch and finish methods, which
 * write results to a file and post EventBus events. Clean requests arrive as async EventBus
 * events. They first update the in-memory junkGroups under its lock, stamp a clean time once every
 * section is empty, and then hand the paths read back from file to a JunkCleaner. Timestamps kept
 * in local preferences decide whether a new scan is needed or earlier results are reused.
 */
package com.app.battery.pro.hizar.badge;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;

import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.bean.JunkSizeBean;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.core.settings.AdCacheFinishedEvent;
import com.app.battery.pro.hizar.core.settings.AdCacheSizeEvent;
import com.app.battery.pro.hizar.core.settings.CacheFinishedEvent;
import com.app.battery.pro.hizar.core.settings.CacheSizeEvent;
import com.app.battery.pro.hizar.core.settings.CleanFinishedEvent;
import com.app.battery.pro.hizar.core.settings.CleanJunkEvent;
import com.app.battery.pro.hizar.core.settings.JunkFoundEvent;
import com.app.battery.pro.hizar.core.settings.JunkScanPathEvent;
import com.app.battery.pro.hizar.core.settings.ResidualFinishedEvent;
import com.app.battery.pro.hizar.core.settings.ResidualSizeEvent;
import com.app.battery.pro.hizar.core.settings.ScanRequestEvent;
import com.app.battery.pro.hizar.data.model.database.CacheRuleLoader;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.JunkFileUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 垃圾扫描与清理管理
 */
public final class JunkManager {
	/**
	 * Set by initInstance and cleared by unregister.
	 */
	private static JunkManager instance;
	public CacheRuleLoader database = null;
	/**
	 * Becomes true only after the rule database has loaded; startScan does nothing until then.
	 */
	private boolean ready = false;
	private CacheScanner scanner = null;
	 
	/**
	 * Sections are addressed by position. getJunkSize and cleanJunks both depend on this order.
	 */
	public ArrayList<JunkSection> junkGroups = null;//分类项
	private LocalService service;  //service

	/**
	 * JunkManager 单例模式
	 */
	private JunkManager(LocalService service) {
		this.service = service;
		ready = false;
		database = new CacheRuleLoader();
		
		
		// Loading the rules happens off the calling thread. The scan check runs only after loading
		// finishes, which is why it comes after loadrulstring.
		new Thread(new Runnable() {
			@Override
			public void run() {
				database.loadrulstring(JunkManager.this.service);
				// Gives this worker thread a Looper for the scan that may be started from it.
				Looper.prepare();
				SharedPreferences localstorage = SharedPrefsUtils.getLocalStatShared(JunkManager.this.service);
				long last = localstorage.getLong(
						"last_junkclean_date", 0);
				long now = System.currentTimeMillis();
				// 10800000 ms is three hours. A scan starts automatically only if the last clean
				// is older than that, or if there has never been one (stored value 0).
				if (now - last > 10800000L) {
					scanAfterDBFinished();
				}
				ready = true;
			}
		}).start();
		// If registration throws, the constructor returns and the manager receives no clean or
		// scan events.
		try {
			EventBus.getDefault()
					.register(this);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 获取单例
	 * @param service
	 * @return
	 */
	public static JunkManager initInstance(LocalService service) {
		// The first manager created is kept, and later calls ignore their service argument until
		// unregister clears the instance.
		if (instance != null) {
			return instance;
		}
		instance = new JunkManager(service);
		return instance;
	}
	
	/**
	 * 清理一项目
	 * clean_junk_one
	 * @param groupId
	 * @param childId
	 * @param groupPos
	 */
	public final void cleanJunk(int groupId, int childId, int groupPos) {
		// The item to delete comes from the saved single-clean file, not from junkGroups, so the
		// file contents decide what is removed on disk.
		JunkItemNode item = new JunkItemNode(JunkFileUtils.readSingleCleanJunkFile(service));
		
		
		if (junkGroups != null) {
			synchronized (junkGroups) {
				// A groupPos of -1 removes the whole child item; any other value removes one
				// expanded detail inside that child.
				if (groupPos == -1) {
					junkGroups.get(groupId).remove(childId); 
				} else {
					JunkListDetail detail = junkGroups.get(groupId).getItems()
							.get(childId).expandableContent.remove(groupPos);  
					// The removed detail's size is subtracted from both the section and the item.
					// For example, a 4 MB detail taken from a 10 MB item in a 30 MB section leaves
					// sizes of 6 MB and 26 MB.
					junkGroups.get(groupId).getContent().size -= detail.size;   
					junkGroups.get(groupId).getItems().get(childId)
							.getContent().size -= detail.size;
					// remove the item once it has no details left
					if (junkGroups.get(groupId).getItems().get(childId)
							.expandableContent.size() == 0) {
						junkGroups.get(groupId).getItems().remove(childId);
					}
				}

				// The clean is finished only when every section has no items left.
				boolean reset = true;
				for (JunkSection section : junkGroups) {
					if (section.getItems().size() > 0) {
						reset = false;
						break;
					}
				}
				
				if (reset) {
					finishClean();
				}
			}
		}
		// Deletion starts whether or not junkGroups is held in memory.
		new JunkCleaner(service, this, item).start();
	}
	
	/**
	 * 清理多项目
	 * clean_junk_all
	 */
	public final void cleanJunks() {
		// Each element of the saved JSON array is a section string. If parsing fails, the sections
		// parsed before the error are still cleaned.
		String junkstring = JunkFileUtils.readCleanJunkFile(service);
		
		List<JunkSection> junks = new ArrayList<JunkSection>();
		try {
			JSONArray sectionsJson = new JSONArray(junkstring);
			for (int i = 0; i < sectionsJson.length(); i++) {
				junks.add(new JunkSection(sectionsJson.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (junkGroups != null) {
			synchronized (junkGroups) {
				for (int i = 0; i < junks.size(); i++) {
					List<JunkItemNode> items = junks.get(i).getItems();
					// Items are removed in reverse order so that indexes not yet visited keep
					// their positions. Section i in the file is matched to section i in
					// junkGroups.
					for (int j = items.size() - 1; j >= 0; j--) {
						if(items.get(j).checkType == 2){
							junkGroups.get(i).remove(j);
						}
					}
				}
				boolean reset = true;
				for (JunkSection section : junkGroups) {
					if (section.getItems().size() > 0) {
						reset = false;
						break;
					}
				}
				if (reset) {
					finishClean();
				}
			}
		}
		new JunkCleaner(service, this, junks).start();
	}

	
	/**
	 * 完成清理
	 * finishClean
	 */
	public final void finishClean() {
		// Drops the in-memory results and records the clean time, which the constructor and
		// startScan use to hold off the next scan.
		junkGroups = null;
		SharedPreferences localstorage = SharedPrefsUtils
				.getLocalStatShared(service);
		SharedPreferences.Editor edit = localstorage.edit();
		edit.putLong("last_junkclean_date", System.currentTimeMillis())
				.commit();
	}

	/**
	 * 完成扫描 
	 * finishScan
	 */
	public final void finishScan() {
		JSONArray sectionsJson = new JSONArray();
		if (junkGroups != null) {
			for (JunkSection section : junkGroups) {
				sectionsJson.put(section.toJson());
			}
		}

		// Results are always written and the scan time is always stamped. The found event is
		// posted only when a scanner was running, and that scanner is then released and cleared.
		JunkFileUtils.writeScanJunkFile(service, sectionsJson.toString());
		SharedPreferences.Editor localDataEditor = SharedPrefsUtils.getLocalStatShared(service).edit();
		localDataEditor.putLong("last_junkscan_date", System.currentTimeMillis()).commit();

		if (scanner != null) {
			JunkFoundEvent e = new JunkFoundEvent();
			e.junkSize = getJunkSize();
			EventBus.getDefault().post(e);
			scanner.release();
		}
		scanner = null;
	}
	
	/**
	 * 完成无扫描
	 * finishwithoutscan
	 */
	public final void finishWithoutScan() {
		// Publishes the current results without stamping a scan time, so the next startScan still
		// measures from the previous real scan.
		JSONArray sectionsJson = new JSONArray();
		if (junkGroups != null) {
			for (JunkSection section : junkGroups) {
				sectionsJson.put(section.toJson());
			}
		}
		JunkFileUtils.writeScanJunkFile(service, sectionsJson.toString());

		JunkFoundEvent e = new JunkFoundEvent();
		e.junkSize = getJunkSize();
		EventBus.getDefault().post(e);
	}
	
	/**
	 * 垃圾的大小
	 * @return
	 */
	public final JunkSizeBean getJunkSize() {
		JunkSizeBean sizes = new JunkSizeBean();
		long cacheSize = 0;
		// cacheSize totals the selected junk across all sections. The other three sizes are read
		// from sections 0, 1 and 2, so when the list is non-empty it must hold at least three
		// sections.
		if (junkGroups != null && junkGroups.size() > 0) {
			for (JunkSection section : junkGroups) {
				cacheSize += section.getSelectedJunkSize();
			}
			sizes.cacheSize = cacheSize;
			sizes.logSize = junkGroups.get(0).getContent().size;
			sizes.tempSize = junkGroups.get(1).getContent().size;
			sizes.residualSize = junkGroups.get(2).getContent().size;

		} else {
			sizes.cacheSize = 0;
			sizes.logSize = 0;
			sizes.tempSize = 0;
			sizes.residualSize = 0;
		}

		return sizes;
	}

	/**
	 * 规则数据库加载完成后开始扫描
	 * start_scan_after_db_finished
	 */
	public final void scanAfterDBFinished() {
		// Does nothing while a scan is already running. Without both storage permissions, the
		// current results are published instead, and any exception stops the scan silently.
		if (scanner == null)
			try {
				String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE };
				if (EasyPermissions.hasPermissions(service, perms)) {
					scanner = new CacheScanner(service, this);
					scanner.start();
				} else {
					finishWithoutScan();
				}
			} catch (Exception e) {
			}
	}

	/**
	 * on_CleanJunkEvent
	 * @param e
	 */
	public final void onEventAsync(final CleanJunkEvent e) {
		// Runs on an EventBus background thread. The event's three values are the group index,
		// child index and detail position.
		cleanJunk(e.valueOne, e.valueTwo, e.valueThree);
	}
	
	/**
	 * on_CleanFinished_Event
	 * @param e
	 */
	public final void onEventAsync(CleanFinishedEvent e) {
		// A CleanFinishedEvent triggers a clean of every checked item listed in the saved clean
		// file.
		cleanJunks();
	}
	
	public final void dispatchCacheSize(long count) {
		CacheSizeEvent e = new CacheSizeEvent();
		e.count = count;
		EventBus.getDefault().post(e);
	}

	/**
	 *  扫描项路径
	 * @param path
	 */
	public final void dispatchJunkScanPath(String path) {
		JunkScanPathEvent event = new JunkScanPathEvent();
		event.title = path;
		EventBus.getDefault().post(event);
	}
	
	/**
	 *  残留项大小
	 * @param size
	 */
	public final void dispatchResidualSize(long size) {
		// The size is carried in the event's duration field.
		ResidualSizeEvent event = new ResidualSizeEvent();
		event.duration = size;
		EventBus.getDefault().post(event);
	}

	/**
	 *  广告缓存大小
	 * @param size
	 */
	public final void dispatchADCacheSize(long size) {
		AdCacheSizeEvent event = new AdCacheSizeEvent();
		// The size is carried in the event's timestamp field.
		event.timestamp = size;
		EventBus.getDefault().post(event);
	}
	
	/**
	 *  完成缓存
	 */
	public final void setFinishCache() {
		EventBus.getDefault().post(new CacheFinishedEvent());
	}
	/**
	 *  完成残留项
	 */
	public final void setFinishResidual() {
		EventBus.getDefault().post(new ResidualFinishedEvent());
	}
	
	/**
	 *  完成广告缓存
	 */
	public final void setFinishAdCache() {
		EventBus.getDefault().post(new AdCacheFinishedEvent());
	}

	/**
	 *  开始扫描
	 */
	public final void startScan() {
		
		// Requires that the rules are loaded and that no scan is running; otherwise the call has
		// no effect.
		if (scanner == null && ready) {
			SharedPreferences stat = SharedPrefsUtils
					.getLocalStatShared(service);  //local_stat
			// When earlier results are held, they are reused if the last scan was under three
			// hours ago. Otherwise they are cleared and the storage is scanned again.
			if (junkGroups != null) {
				long last_scan_time = stat.getLong(
						"last_junkscan_date", 0);
				if (System.currentTimeMillis()
						- last_scan_time < 10800000L) {
					finishWithoutScan();
					return;
				}
				junkGroups.clear();
				scanner = new CacheScanner(service, this);
				try {
					scanner.start();
				} catch (Exception e) {
				}
				return;
			}
			// When no results are held, a new scan starts only if the last clean was more than 30
			// minutes ago (1800000 ms); otherwise the current results are published.
			long lastTime = stat.getLong(
					"last_junkclean_date", 0);
			if (System.currentTimeMillis() - lastTime > 1800000) {
				scanner = new CacheScanner(service, this);
				try {
					scanner.start();
				} catch (Exception e) {
				}
			} else {
				finishWithoutScan();
			}
		}
	}

	/**
	 * Checks storage permissions before calling startScan, so a scan never starts without read and
	 * write access.
	 */
	public final void onEventAsync(ScanRequestEvent event) {
		String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (EasyPermissions.hasPermissions(service, perms)) {
			startScan();
		} else {
			finishWithoutScan();
		}
	}

	public final void unregister() {
		// Clears the singleton so the next initInstance builds a new manager, then stops event
		// delivery to this one.
		instance = null;
		try {
			EventBus.getDefault()
					.unregister(this);
		} catch (Exception e) {
		}

	}
}
