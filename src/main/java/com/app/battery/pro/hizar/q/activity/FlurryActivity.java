/*
 * Base activity that reports usage to Flurry. A session runs from onStart to onEndSession in
 * onStop. Each onResume marks the user active, logs one event named after the screen and then
 * records a page view.
 */
package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.battery.pro.hizar.q.R;
import com.flurry.android.FlurryAgent;

public class FlurryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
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
        // Any failure while resolving the name is swallowed, so the page view below is still
        // recorded.
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), 0);
            String activityTitle = activityInfo.loadLabel(packageManager).toString();
            String appName = getResources().getString(R.string.app_name);
            // The manifest label is the event name unless it is empty or equals the app name. In
            // that case the class name after its last dot is used, e.g. "a.b.MainActivity" logs
            // "MainActivity".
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
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
