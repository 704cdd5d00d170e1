package android.support.c.channel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application for the channel code and starts it. init must run on the main thread
 * (ChannelTracker and AdPriorityManager create their Handlers when first loaded) before anything
 * reads AdPriorityManager.getInstance(), which takes its context from here.
 */
public final class AppHolder {
    public static Application app;
    public static Context appContext;
    public static Listener listener;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean serverParamsReported = false;

    /**
     * Registers the channel receiver, starts the install referrer lookup (main process) and the
     * ad-priority fetch.
     */
    public static void init(Application application, Listener appListener) {
        app = application;
        appContext = application.getApplicationContext();
        listener = appListener;
        // Cleared so that every init, a repeated one included, reports its first config with
        // initial = true again.
        serverParamsReported = false;
        ChannelTracker.init();
        AdPriorityManager.getInstance().getAdPriorityData();
    }

    /**
     * After a channel change the ad-priority config, which is asked for per channel, is fetched
     * again at once.
     */
    static void updateOtherSDK() {
        AdPriorityManager.getInstance().getAdPriorityData(true);
    }

    /**
     * Called by AdPriorityManager when its config is ready: still fresh in the cache, or a fetch
     * ended (success or error). The listener hears the first of these with initial = true, and
     * later ones (initial = false) only when a fetch brought a changed config, on the main thread.
     */
    static synchronized void onServerParams(boolean changed) {
        // The method is synchronized, so two calls arriving together cannot both read initial =
        // true.
        final boolean initial = !serverParamsReported;
        if (!initial && !changed) {
            return;
        }
        // Set before the post runs. If listener is null when the Runnable runs, that report is
        // dropped and is not sent again.
        serverParamsReported = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onServerParamRequested(initial);
                }
            }
        });
    }

    public interface Listener {
        void onChannelChanged();

        void onServerParamRequested(boolean initial);
    }
}
