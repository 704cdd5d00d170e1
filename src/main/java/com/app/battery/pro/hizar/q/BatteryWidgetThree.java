package com.app.battery.pro.hizar.q;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.RemoteViews;

import com.app.battery.pro.hizar.q.activity.PhoneCoolerActivity;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

/**
 * The home-screen widget: the battery level and the optimizable count that BadgeManager
 * broadcasts (h2b_action_widget_optimize_count) and stores as widget_enable_optimize_count. A tap
 * opens the phone cooler with from_where=widget_three.
 */
public class BatteryWidgetThree extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Super runs first so the standard widget actions still reach onUpdate.
        super.onReceive(context, intent);
        if ("h2b_action_widget_optimize_count".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The count broadcast carries no widget ids, so every placed instance of this provider
            // is looked up and updated.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, BatteryWidgetThree.class));
            // A broadcast without the extra shows 0.
            update(context, manager, ids, intent.getIntExtra("widget_optimize_count", 0));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        update(context, manager, ids, SharedPrefsUtils.getLocalStatShared(context).getInt("widget_enable_optimize_count", 0));
    }

    private static void update(Context context, AppWidgetManager manager, int[] ids, int optimizeCount) {
        // A null receiver returns the sticky battery intent without registering anything. If there
        // is none, the level shows 0.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Example: level 150 on a scale of 200 gives 150 * 100 / 200 = 75.
        int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_battery_three);
        views.setTextViewText(R.id.tv_widget_level, context.getString(R.string.percent_s, String.valueOf(level)));
        views.setTextViewText(R.id.tv_widget_optimize_count, context.getString(R.string.widget_optimize_count, optimizeCount));
        Intent intent = new Intent(context, PhoneCoolerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_where", "widget_three");
        // Request code 0 with FLAG_UPDATE_CURRENT gives all widget instances one shared
        // PendingIntent.
        views.setOnClickPendingIntent(R.id.ll_widget, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The whole views object replaces the current one on every id.
        manager.updateAppWidget(ids, views);
    }
}
