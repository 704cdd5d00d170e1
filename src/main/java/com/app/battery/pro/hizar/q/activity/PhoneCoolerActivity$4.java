/*
 * Runnable that refreshes the activity's high-CPU app data by calling getHighCpuUsageApps while it
 * holds the lock on activity.highCpuApps, so other code synchronizing on that list waits. Any
 * exception is printed and swallowed.
 */
package com.app.battery.pro.hizar.q.activity;

final class PhoneCoolerActivity$4
        implements Runnable {
    final PhoneCoolerActivity activity;

    PhoneCoolerActivity$4(PhoneCoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        synchronized (activity.highCpuApps) {
            try {
                activity.getHighCpuUsageApps();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
