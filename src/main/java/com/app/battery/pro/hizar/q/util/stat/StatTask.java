package com.app.battery.pro.hizar.q.util.stat;

import java.util.Map;

/**
 * One power-drawing component that PowerMonitor samples. init opens the measurement window; each
 * execute returns the charge in mA*s that every uid drew from the component since the previous
 * execute. Sample 0 (the start) only takes the baseline readings, so it returns nothing.
 */
public abstract class StatTask {
    protected long lastElapsed;
    /** The sampling period; no sample covers more than this much time. */
    protected long interval;

    public void init(long startElapsed, long interval) {
        this.lastElapsed = startElapsed;
        this.interval = interval;
    }

    public abstract Map<Integer, Double> execute(long base);
}
