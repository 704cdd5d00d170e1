package android.support.c.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.c.device.DeviceInfo;
import android.support.c.prefs.PrefsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;

/**
 * Update check and forced-update prompt. The stored condition is the lowest version code the
 * update server requires ("force_update_versionHy1Fo2D9c4ZF0mSa"); while it is above the
 * installed version, the prompt shows and cannot be cancelled.
 */
public final class UpdateManager {
    static final String KEY_REQUIRED_VERSION = "force_update_versionHy1Fo2D9c4ZF0mSa";

    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The update server that answers the check is not part of this build, so the check always
     * takes its error path: no request is made and the condition stored by an earlier check stays
     * as it is.
     */
    public void chetNew(Activity activity) {
    }

    boolean isUpdateRequired(Context context) {
        return PrefsManager.getManager(context).getInt(KEY_REQUIRED_VERSION, 0) > DeviceInfo.pkgVersion(context);
    }

    /**
     * Shows the prompt from layoutId when an update is required. iconRes replaces the app icon,
     * themeId is the dialog theme (0: default), closeIcon shows a close button (0: none, so the
     * prompt cannot be left), winType sets the window type (0: the activity's).
     */
    public void showDialog(final Activity activity, int layoutId, int iconRes, int themeId, int closeIcon, int winType) {
        if (activity == null || activity.isFinishing() || !isUpdateRequired(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, themeId);
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ((ImageView) view.findViewById(R.id.forced_update_icon))
                .setImageResource(iconRes != 0 ? iconRes : activity.getApplicationInfo().icon);
        ((TextView) view.findViewById(R.id.forced_update_message)).setText(activity.getString(
                R.string.forced_update_message, activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
        ImageView close = (ImageView) view.findViewById(R.id.forced_update_close);
        if (closeIcon != 0) {
            close.setImageResource(closeIcon);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
        view.findViewById(R.id.forced_update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app on the device.
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (winType != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setType(winType);
        }
        dialog.show();
    }
}
