/*
 * Flurry-tracking base activity, the same as FlurryActivity except that onCreate also calls
 * getApplication. onStart opens a session and onStop closes it. Each onResume marks the user
 * active, logs one event named after the screen and records a page view.
 */
package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.battery.pro.hizar.q.R;
import com.flurry.android.FlurryAgent;

public class FlurryApplicationActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplication();
    }

    @Override
    protected void onDestroy() {
        // Swaps the content to the view_null layout before the framework tears the activity down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        android.support.c.channel.ChannelTracker.onUserActive();
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), 0);
            String activityTitle = activityInfo.loadLabel(packageManager).toString();
            String appName = getResources().getString(R.string.app_name);
            // The screen label is used unless it is blank or equals app_name; then the simple
            // class name is used, e.g. "x.y.HomeActivity" gives "HomeActivity". Any exception
            // skips the event, but onPageView still runs.
            if (activityTitle != null && !"".equals(activityTitle) && !appName.equals(activityTitle)) {
                FlurryAgent.logEvent(activityTitle);
            } else {
                String className = activityInfo.name;
                String simpleName = className.substring(className.lastIndexOf(".") + 1);
                FlurryAgent.logEvent(simpleName);
            }
        } catch (Exception e) {
            // 统计失败时忽略
        }
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStart() {
        // The session opens before super.onStart and closes before super.onStop, so it brackets
        // the visible lifetime.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
