/*
 * RecyclerView adapter for CpuUsageBean rows, each showing an icon, a title and a selection mark.
 * Tapping a row flips its flagged field and redraws the list, so the flags in the shared items
 * list are the selection state. The last row also shows an extra raiseView.
 */
package com.app.battery.pro.hizar.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.ArrayList;

public final class MemoryBoostAdapter extends RecyclerView.Adapter<MemoryBoostAdapter.MemoryBoostViewHolder> {
    private Context context;
    /**
     * Stored as passed, so changes made by the caller and flips made by clicks act on the same
     * list.
     */
    ArrayList<CpuUsageBean> items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MemoryBoostAdapter(Context context, ArrayList<CpuUsageBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final MemoryBoostViewHolder holder, int position) {
        final CpuUsageBean bean = items.get(position);
        // getPackageIcon is called a second time when the first call returns an icon. A null
        // result falls back to the platform default app icon.
        if (DateUtil.getPackageIcon(context, bean.packageName) != null) {
            holder.appIcon.setImageDrawable(DateUtil.getPackageIcon(context, bean.packageName));
        } else {
            holder.appIcon.setImageDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
        }
        if (TextUtils.isEmpty(bean.title)) {
            // Concatenating with the empty string turns a null package name into the text "null"
            // instead of passing null to setText.
            holder.appName.setText("" + bean.packageName);
        } else {
            holder.appName.setText(bean.title);
        }

        if (bean.flagged) {
            holder.selectIcon.setImageResource(R.drawable.item_selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.item_unselected);
        }
        // Only the final position shows raiseView. With 5 items, position 4 shows it and positions
        // 0 to 3 hide it. The hide branch is needed because holders are reused across positions.
        if (position == items.size() - 1) {
            holder.raiseView.setVisibility(View.VISIBLE);
        } else {
            holder.raiseView.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, since it can
                // shift after items are inserted or removed. NO_POSITION (-1) or an index past the
                // list end is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) {
                    return;
                }
                CpuUsageBean bean = items.get(pos);
                bean.flagged = !bean.flagged;
                // Redraws every row. The new mark is drawn by onBindViewHolder from the flipped
                // flag.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public MemoryBoostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView adds the
        // view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_memory_boost, parent, false);
        return new MemoryBoostViewHolder(itemView);
    }


    /**
     * <item_memory_boost>
     */
    public final class MemoryBoostViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView appName;
        private View raiseView;
        private ImageView selectIcon;


        public MemoryBoostViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.iv_app);
            appName = itemView.findViewById(R.id.tv_app_name);
            raiseView = itemView.findViewById(R.id.v_raise);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }
}
