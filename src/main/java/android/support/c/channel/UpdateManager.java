package android.support.c.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.c.device.AsciiCodec;
import android.support.c.device.CryptoUtil;
import android.support.c.device.DeviceInfo;
import android.support.c.prefs.PrefsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.battery.pro.hizar.q.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Update check and forced-update prompt. The stored condition is the lowest version code the
 * update server requires ("force_update_versionHy1Fo2D9c4ZF0mSa"); while it is above the
 * installed version, the prompt shows and cannot be cancelled.
 */
public final class UpdateManager {
    /**
     * The stored condition lives under this exact key. A new key reads as 0, so no prompt shows
     * until the next successful check.
     */
    static final String KEY_REQUIRED_VERSION = "force_update_versionHy1Fo2D9c4ZF0mSa";

    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Asks the tracker server for the lowest version it requires, on ChannelTracker's queue. An
     * answer with code 0 stores its version as the condition; an error keeps the one stored by an
     * earlier check.
     */
    public void chetNew(Activity activity) {
        // Uses the application context because the answer can arrive after the activity has
        // finished.
        final Context context = activity.getApplicationContext();
        ChannelTracker.getRequestQueue().add(new StringRequest(Method.POST, "https://api.tracker.example/biz20180703.jsp",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any other code, a body that is not JSON, or a missing field keeps
                            // the stored condition. Parse errors end in the catch below.
                            if (json.getInt("code") == 0) {
                                JSONObject data = new JSONObject(CryptoUtil.decrypt(json.getString("msg")));
                                // Overwrites the condition even with a lower version, so the
                                // server can also lift an earlier requirement.
                                PrefsManager.getManager(context).put(KEY_REQUIRED_VERSION,
                                        data.getInt(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.FORCE_VERSION_KEY))));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            // Volley asks for these fields when it sends the request, not when it is queued. An
            // exception while building them sends only the fields put before it, or none.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject json = new JSONObject();
                try {
                    json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.ANDROID_ID_KEY)), DeviceInfo.getAndroidID(context));
                    json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.REQUEST_TYPE_KEY)), AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.UPDATE_REQUEST_TYPE)));
                    json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.CLIENT_ID_KEY)), ChannelTracker.getClientID());
                    json.put(AsciiCodec.asciiToString(AsciiCodec.listToString(AsciiCodec.APP_VERSION_KEY)), DeviceInfo.pkgVersion(context));
                    map.put(AsciiCodec.getRequestDataKey(), CryptoUtil.encrypt(json.toString()));
                    map.put(AsciiCodec.getRequestNewKey(), AsciiCodec.getRequestNewValue());
                } catch (Exception e) {
                }
                return map;
            }
        });
    }

    boolean isUpdateRequired(Context context) {
        // The check is strictly greater. For example, stored 12 with installed 11 prompts, while
        // installed 12 does not. With nothing stored the default 0 never prompts.
        return PrefsManager.getManager(context).getInt(KEY_REQUIRED_VERSION, 0) > DeviceInfo.pkgVersion(context);
    }

    /**
     * Shows the prompt from layoutId when an update is required. iconRes replaces the app icon,
     * themeId is the dialog theme (0: default), closeIcon shows a close button (0: none, so the
     * prompt cannot be left), winType sets the window type (0: the activity's).
     */
    public void showDialog(final Activity activity, int layoutId, int iconRes, int themeId, int closeIcon, int winType) {
        // A dialog cannot be shown on a finishing activity, so the prompt is skipped there.
        if (activity == null || activity.isFinishing() || !isUpdateRequired(activity)) {
            return;
        }
        // A themeId of 0 makes Dialog use its default dialog theme.
        final Dialog dialog = new Dialog(activity, themeId);
        // The layout must contain all four forced_update_* ids. A missing one makes the casts and
        // calls below fail.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        ((ImageView) view.findViewById(R.id.forced_update_icon))
                .setImageResource(iconRes != 0 ? iconRes : activity.getApplicationInfo().icon);
        ((TextView) view.findViewById(R.id.forced_update_message)).setText(activity.getString(
                R.string.forced_update_message, activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
        ImageView close = view.findViewById(R.id.forced_update_close);
        if (closeIcon != 0) {
            close.setImageResource(closeIcon);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // With no close button and setCancelable(false), the dialog offers no way to dismiss
            // it. The store button below does not dismiss it either.
            close.setVisibility(View.GONE);
        }
        view.findViewById(R.id.forced_update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the market: scheme is tried. If no app handles it, the click does
                    // nothing.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app on the device.
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // The type is set before show() because the window is added with it at that point.
        if (winType != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setType(winType);
        }
        dialog.show();
    }
}
