/*
 * Shows app usage in a RecyclerView. Position 0 is a header with total usage, notification count
 * and unlock count. Each later position is a per-app row whose progress bar shows that app's time
 * relative to the total. getItemViewType picks the layout, and the view holder looks up only the
 * views of its type. setTotalData supplies the header values and the denominator for the bars, so
 * it has to be called before rows are bound.
 */
package com.app.battery.pro.hizar.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.UsageBean;
import com.app.battery.pro.hizar.q.activity.UsageAppActivity;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.UsageStatsUtils;

import java.util.ArrayList;

public final class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.UsageViewHolder> {
    private Context context;
    private ArrayList<UsageBean> usages;

    /**
     * View type codes. They go to onCreateViewHolder and to the holder constructor to choose the
     * layout and which views to find.
     */
    private static final int HEAD = 1;
    private static final int NORMAL = 2;

    /**
     * Totals shown in the header. totalUsage is also the denominator for every row's bar.
     */
    private long totalUsage;
    private long notifications;
    private long unlocks;

    public UsageAdapter(Context context, ArrayList<UsageBean> usages){
        this.context = context;
        this.usages = usages;
    }
    /**
     * Only stores the values and does not notify the adapter. A refresh is needed if the list is
     * already bound.
     */
    public void setTotalData(final long totalUsage, final long notifications, final long unlocks) {
        this.totalUsage = totalUsage;
        this.notifications = notifications;
        this.unlocks = unlocks;
    }

    @Override
    public int getItemCount() {
        return usages.size();
    }

    @Override
    public void onBindViewHolder(UsageViewHolder holder, int position) {
        if(getItemViewType(position) == HEAD) {
            // Appending the empty string converts each long count to text for setText.
            holder.notificationText.setText(notifications + "");
            holder.unlockText.setText(unlocks + "");
            holder.totalUsageText.setText("" + UsageStatsUtils.formatTime(context, totalUsage));
        } else {
            // Rows index usages by adapter position. The element at index 0 sits under the header
            // and is never drawn as a row, though it still counts in getItemCount.
            final UsageBean usageInfo = usages.get(position);
            // A row opens the app's detail screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtra needs UsageBean to be Serializable or Parcelable. The bean travels
                    // under the key "data".
                    context.startActivity(new Intent(context, UsageAppActivity.class).putExtra("data", usageInfo));
                }
            });

            holder.appName.setText(usageInfo.appName);
            holder.timeText.setText(UsageStatsUtils.formatTime(context, usageInfo.lastUsedTime));
            holder.timeText.setText(UsageStatsUtils.formatTime(context, usageInfo.lastUsedTime));


            // Share of the total as a whole percent. For example, 30 used out of a total of 120
            // gives 3000 / 120 = 25. Integer division rounds down, and a result of 0 is raised to
            // 1 so every app shows some bar.
            int percent = Long.valueOf(usageInfo.lastUsedTime * 100 / totalUsage).intValue();
            if (percent <= 0) {
                percent = 1;
            }
            holder.usageBar.setProgress(percent);

            Drawable icon = DateUtil.getPackageIcon(context, usageInfo.packageName);
            if (icon == null) {
                holder.appIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            } else {
                holder.appIcon.setImageDrawable(icon);
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Unknown view types fall back to the normal row layout.
        switch ((viewType)) {
            case HEAD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usage_head, parent, false);
                return new UsageViewHolder(v, HEAD);
            case NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usage_overview, parent, false);
                return new UsageViewHolder(v, NORMAL);

            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usage_overview, parent, false);
                return new UsageViewHolder(v, NORMAL);
        }



    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, whatever the list holds.
        if(position == 0) {
            return HEAD;
        } else {
            return NORMAL;
        }
    }

    /**
     * <item_usage_head> / <item_usage_overview>
     */
    public static final class UsageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Header-only views. They stay null in holders built for normal rows.
         */
        public TextView totalUsageText;
        public TextView notificationText;
        public TextView unlockText;

        /**
         * Row-only views. They stay null in header holders.
         */
        public ImageView appIcon;
        public TextView appName;
        public ProgressBar usageBar;
        public TextView timeText;

        public UsageViewHolder(View v, int type) {
            super(v);
            if(type == NORMAL) {
                appIcon = v.findViewById(R.id.iv_app);
                appName = v.findViewById(R.id.tv_name);
                usageBar = v.findViewById(R.id.pb);
                timeText = v.findViewById(R.id.tv_time);

            } else if(type == HEAD) {
                totalUsageText = v.findViewById(R.id.tv_total_usage);
                notificationText = v.findViewById(R.id.tv_notification);
                unlockText = v.findViewById(R.id.tv_unlock);

            }

        }
    }

}
