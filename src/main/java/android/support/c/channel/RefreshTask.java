package android.support.c.channel;

/**
 * Runs a forced fetch that was queued while an earlier fetch was in progress.
 */
final class RefreshTask implements Runnable {
    final AdPriorityManager manager;

    RefreshTask(AdPriorityManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.getAdPriorityData(true);
    }
}
