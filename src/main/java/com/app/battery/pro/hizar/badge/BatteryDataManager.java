package com.app.battery.pro.hizar.badge;

import com.app.battery.pro.hizar.bean.AppPowerBean;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.SchedulePowerMode;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.BatteryStat;
import com.app.battery.pro.hizar.data.model.database.BatteryStatDao;
import com.app.battery.pro.hizar.data.model.database.BatteryUsageDao;
import com.app.battery.pro.hizar.data.model.database.DaoFactory;
import com.app.battery.pro.hizar.data.model.database.SaverModeDao;
import com.app.battery.pro.hizar.data.model.database.SchedulePowerModeDao;
import com.app.battery.pro.hizar.data.model.database.ScheduleTimeDao;
import com.app.battery.pro.hizar.data.model.database.UsageLimitBean;
import com.app.battery.pro.hizar.data.model.database.UsageLimitDao;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.data.model.database.WhiteListDao;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The database facade LocalService hands to the screens. Each call goes to the DAO of its table;
 * DatabaseManager.init must have run before the first instance is built.
 */
public final class BatteryDataManager {
    /**
     * No lock is taken: the first initInstance call must not race another one.
     */
    private static BatteryDataManager instance;
    private final BatteryUsageDao usageDao;
    private final BatteryStatDao statDao;
    private final WhiteListDao whiteListDao;
    private final SaverModeDao saverModeDao;
    private final ScheduleTimeDao scheduleTimeDao;
    private final SchedulePowerModeDao schedulePowerDao;
    private final UsageLimitDao usageLimitDao;

    private BatteryDataManager() {
        DaoFactory factory = DaoFactory.getInstance();
        // These numbers are DaoFactory type ids. Each cast must match the class the factory builds
        // for that id, or construction fails with ClassCastException.
        usageDao = (BatteryUsageDao) factory.createItemDao(1);
        statDao = (BatteryStatDao) factory.createItemDao(2);
        whiteListDao = (WhiteListDao) factory.createItemDao(5);
        saverModeDao = (SaverModeDao) factory.createItemDao(6);
        scheduleTimeDao = (ScheduleTimeDao) factory.createItemDao(7);
        schedulePowerDao = (SchedulePowerModeDao) factory.createItemDao(8);
        usageLimitDao = (UsageLimitDao) factory.createItemDao(23);
    }

    public static BatteryDataManager initInstance(LocalService service) {
        if (instance == null) {
            instance = new BatteryDataManager();
        }
        return instance;
    }

    /**
     * Returns the new row id, which the dao also writes into the bean.
     */
    public long addSaverMode(SaverModeBean mode) {
        saverModeDao.saveItem(mode);
        return mode.id;
    }

    public boolean updateSaverMode(SaverModeBean mode) {
        // True when at least one row changed. False when no row has the bean's id.
        return saverModeDao.updateSaveMode(mode) > 0;
    }

    public void deleteSaverMode(SaverModeBean mode) {
        saverModeDao.deleteItem(mode);
    }

    public List<SaverModeBean> findAllSaverMode() {
        return saverModeDao.findAllItems();
    }

    public SaverModeBean findSaverModeById(long id) {
        return saverModeDao.findItemById(id);
    }

    public long addScheduleTimeMode(ScheduleTimeMode mode) {
        scheduleTimeDao.saveItem(mode);
        return mode.getId();
    }

    public boolean updateScheduleTimeMode(ScheduleTimeMode mode) {
        return scheduleTimeDao.updateSaveMode(mode) > 0;
    }

    public void deleteScheduleTimeMode(ScheduleTimeMode mode) {
        scheduleTimeDao.deleteItem(mode);
    }

    public List<ScheduleTimeMode> findAllScheduleTimeModes() {
        return scheduleTimeDao.findAllItems();
    }

    public ScheduleTimeMode findScheduleTimeMode(long id) {
        return scheduleTimeDao.findItemById(id);
    }

    public SchedulePowerMode findSchedulePowerMode(long id) {
        return schedulePowerDao.findItemById(id);
    }

    public boolean updateSchedulePowerMode(SchedulePowerMode mode) {
        return schedulePowerDao.updateSaveMode(mode) > 0;
    }

    public long addWhiteList(WhiteListBean bean) {
        whiteListDao.saveItem(bean);
        return bean.getId();
    }

    public void deleteWhiteList(String packageName) {
        whiteListDao.deleteItem(packageName);
    }

    public List<WhiteListBean> findAllWhiteList() {
        return whiteListDao.findAllItems();
    }

    public List<String> findAllWhiteListPkgName() {
        return whiteListDao.findAllItemPkgName();
    }

    public BatteryBean findBatteryBeanByPkgName(String packageName) {
        return usageDao.findByPkgName(packageName);
    }

    public BatteryBean findBatteryBeanByUid(int uid) {
        return usageDao.findItemByUid(uid);
    }

    /**
     * One entry per app row of battery_usage (the uid -1 total row is left out), with its energy
     * summed over today's battery_stat rows (one {"uid": energy} snapshot per PowerMonitor flush,
     * 0 when none today) as its percent; largest first.
     */
    public List<AppPowerBean> getTodatAppPower() {
        Map<Integer, Long> today = new HashMap<>();
        // The range runs from the start of today to now.
        for (BatteryStat stat : statDao.getRangeItemData(DateUtil.getDayStartTime(0), System.currentTimeMillis())) {
            try {
                // For these rows the packageName column holds the JSON snapshot, with uids as
                // string keys.
                JSONObject energies = new JSONObject(stat.packageName);
                for (Iterator<String> uids = energies.keys(); uids.hasNext(); ) {
                    String uid = uids.next();
                    // Snapshots are summed per uid. For example, {"1000":5} and {"1000":7} give
                    // 1000 -> 12.
                    today.merge(Integer.valueOf(uid), energies.getLong(uid), Long::sum);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<AppPowerBean> list = new ArrayList<>();
        for (BatteryBean row : usageDao.findAllItems()) {
            // In this table level holds the uid and health the package name. Row -1 is the total,
            // and rows without a package are left out.
            if (row.level == -1 || row.health == null) {
                continue;
            }
            AppPowerBean bean = new AppPowerBean();
            bean.uid = row.level;
            bean.packageName = row.health;
            // The summed energy goes into percent unscaled, so the entries do not add up to 100.
            bean.percent = today.getOrDefault(row.level, 0L);
            list.add(bean);
        }
        // Largest share first
        list.sort((a, b) -> Double.compare(b.percent, a.percent));
        return list;
    }

    public List<UsageLimitBean> getAllUsageLimitList() {
        return usageLimitDao.findAllItems();
    }

    /**
     * Inserts only when the package has no limit yet; the bean then takes the stored row's id, so
     * a later update of the same bean reaches that row.
     */
    public void saveUsageLimitItem(UsageLimitBean bean) {
        usageLimitDao.saveItem(bean);
        // Read back by package to learn the id of the stored row, whether new or existing. If none
        // is found, bean.id stays as it was.
        UsageLimitBean saved = usageLimitDao.findItemByPkg(bean.packageName);
        if (saved != null) {
            bean.id = saved.id;
        }
    }

    public void updateUsageLimitItem(UsageLimitBean bean) {
        usageLimitDao.updateUsageLimit(bean);
    }

    public void deleteUsageLimitItem(UsageLimitBean bean) {
        // Deletes by package name, so that package's row goes whatever id the bean carries.
        usageLimitDao.deleteItem(bean.packageName);
    }
}
