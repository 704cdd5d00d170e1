/*
 * Base for screens such as AboutActivity and AddScheduleByTimeActivity. onCreate colors the status
 * bar with main_color_start through StatusBarUtils. The lifecycle methods bracket a Flurry
 * session, and each onResume marks the user active, logs a screen-named event and records a page
 * view. setStatusBarUpperAPI21 is a separate direct way to color the bar and is not called from
 * this class.
 */
package com.app.battery.pro.hizar.q.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewCompat;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.StatusBarUtils;
import com.flurry.android.FlurryAgent;

/**
 * 状态栏颜色跟随App颜色
 */
public class StatusBarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclasses shown call super.onCreate before setContentView, so the color is applied
        // before their layout exists.
        setStatusBar();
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
            // The label becomes the event name unless it is blank or equals app_name; then the
            // text after the last dot of the class name is used. Any exception is ignored so that
            // onPageView still runs.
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


    protected void setStatusBar() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.main_color_start));
    }


    /**
     * Requires API 21 or later, as the annotation states. If no layout has been set yet, the
     * content view has no child, so the fits-system-windows step is skipped and only the window
     * color changes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarUpperAPI21(int color) {
        Window window = getWindow();
        // 取消状态栏透明
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加Flag把状态栏设为可绘制模式
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置状态栏颜色
        window.setStatusBarColor(color);
        // 让view根据系统窗口来调整自己的布局
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView,true);
        }
    }
}
