package com.app.battery.pro.hizar.q.util.stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The samples taken since the last flush to the database. Callers hold the collection's lock
 * while they read, add or clear.
 */
public final class StatCollection {

    /**
     * One sample: charge in mA*s per uid, with uid -1 the sum of the whole sample.
     */
    public static final class UidPowerStat {
        public final Map<Integer, Double> powerMap = new HashMap<>();
    }

    private final List<UidPowerStat> data = new ArrayList<>();

    public List<UidPowerStat> getData() {
        return data;
    }

    public void add(UidPowerStat stat) {
        data.add(stat);
    }

    public void clear() {
        data.clear();
    }
}
