/*
 * FragmentActivity base. On API 21 and up, onCreate colors the status bar with main_color_start
 * through window flags and resets the system UI visibility. Each onResume marks the user active,
 * logs one Flurry event named after the screen and records a page view, inside a session opened in
 * onStart and closed in onStop.
 */
package com.app.battery.pro.hizar.q.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.battery.pro.hizar.q.R;
import com.flurry.android.FlurryAgent;

public class StatusBarFragmentActivity extends FragmentActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setStatusBarColor exists only from Lollipop, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.main_color_start));
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI visibility flag set on
            // the decor view.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);
        }

    }


    @Override
    public void onDestroy() {
        // The content is swapped to the view_null layout before the framework teardown in
        // super.onDestroy.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        android.support.c.channel.ChannelTracker.onUserActive();
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), 0);
            String activityTitle = activityInfo.loadLabel(packageManager).toString();
            String appName = getResources().getString(R.string.app_name);
            // A blank label, or one equal to app_name, falls back to the simple class name, e.g.
            // "p.q.MainActivity" gives "MainActivity". Exceptions are ignored so the page view is
            // still logged.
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
    public void onStart() {
        // The session starts before super.onStart and ends before super.onStop.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarUpperAPI21(int color){
        Window window = getWindow();
        // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags( android.view.WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
        // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags( android.view.WindowManager.LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(color);

        //让view根据系统窗口来调整自己的布局
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        // When this runs from onCreate before any setContentView, there is no child yet, so only
        // the window color is applied.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView,true);
        }
    }
}
