package android.support.c.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;

/**
 * Device and package facts sent with the channel reports.
 */
public final class DeviceInfo {

    /**
     * True while any network of the device runs over a VPN.
     */
    public static boolean isUsingVpn(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If there is no connectivity service, cm is null. The exception is caught below and
            // the result is false.
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                // Capabilities are null for a network that went away between the two calls, so
                // that network is skipped.
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // No connectivity service or no permission: no VPN seen.
        }
        return false;
    }

    /**
     * The installed version code, 0 if the package lookup fails.
     */
    public static int pkgVersion(Context context) {
        try {
            // The int versionCode field. UpdateManager compares it with the stored required
            // version, and 0 from a failed lookup never triggers the prompt.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAndroidID(Context context) {
        // Settings.Secure.getString can return null. That null then goes into the update request
        // as it is.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final class AdvertisingIdClient {

        /**
         * The advertising ID is kept by Google Play services, which this build does not hold, so
         * the lookup always fails; the callers then send an empty ID with tracking off.
         */
        public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws IOException {
            // Always throws, so AdvertisingIdInfo is never returned by this method.
            throw new IOException("Google Play services not available");
        }

        public static final class AdvertisingIdInfo {
            private final String id;
            private final boolean limitAdTracking;

            AdvertisingIdInfo(String id, boolean limitAdTracking) {
                this.id = id;
                this.limitAdTracking = limitAdTracking;
            }

            public String getId() {
                return id;
            }

            public boolean isLimitAdTrackingEnabled() {
                return limitAdTracking;
            }
        }
    }
}
