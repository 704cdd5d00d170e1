/*
 * Lists per-app usage limits in a RecyclerView. Each UsageLimitItem supplies a name, a package
 * name and three durations. Binding shows the app icon and formats today's usage, the remaining
 * time and the limit with the same UsageStatsUtils formatter. All rows share one layout, so no
 * view types are used.
 */
package com.app.battery.pro.hizar.core.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.UsageStatsUtils;

import java.util.ArrayList;

public final class UsageLimitAdapter extends RecyclerView.Adapter<UsageLimitAdapter.UsageLimitViewHolder> {

    /**
     * Stored as passed. The caller owns the list and has to notify the adapter after changing it.
     */
    private ArrayList<UsageLimitItem> items;
    private Context context;

    public UsageLimitAdapter(ArrayList<UsageLimitItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(UsageLimitViewHolder holder, int position) {
        UsageLimitItem info = items.get(position);
        holder.appName.setText(info.name);

        Drawable icon = DateUtil.getPackageIcon(context, info.packageName);
        // A null icon falls back to the platform default app icon.
        if (icon == null) {
            holder.appIcon.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            holder.appIcon.setImageDrawable(icon);
        }

        // All three durations go through formatTimeForUsageLimitList, so they are rendered the
        // same way.
        holder.todayText.setText(UsageStatsUtils.formatTimeForUsageLimitList(context, info.todayTime));
        holder.remainingText.setText(UsageStatsUtils.formatTimeForUsageLimitList(context, info.remainingTime));
        holder.limitText.setText(UsageStatsUtils.formatTimeForUsageLimitList(context, info.limitTime));
    }

    @Override
    public UsageLimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself.
        return new UsageLimitViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usage_limit_list, parent, false));
    }



    /**
     * <item_usage_limit_list>
     */
    public static final class UsageLimitViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView appName;
        private TextView limitText;
        private TextView todayText;
        private TextView remainingText;


        public UsageLimitViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.iv_app);
            appName = itemView.findViewById(R.id.tv_name);
            limitText = itemView.findViewById(R.id.tv_limit);
            todayText = itemView.findViewById(R.id.tv_today);
            remainingText = itemView.findViewById(R.id.tv_remaining);
        }
    }

    /**
     * Plain data holder for one row, filled by the caller. The three times are longs in the unit
     * formatTimeForUsageLimitList expects.
     */
    public static final class UsageLimitItem {
        public long limitTime;
        public long todayTime;
        public long remainingTime;
        public String name;
        public String packageName;
    }
}
