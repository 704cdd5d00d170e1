/*
 * Shows a grid of CpuUsageBean apps, each with an icon, a title and a selected mark, and keeps the
 * hosting GridView tall enough to show every row. A tap is passed to a CircleClickListener
 * together with the row's state image. A long press opens a BatterySaverDialog, whose delete
 * callback removes the bean from the list, reports its package to the whitelist listener and
 * refreshes. Every refresh goes through the overridden notifyDataSetChanged, which works out the
 * grid height again from the item count.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.BatterySaverActivity;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.q.view.savemode.BatterySaverDialog;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor stores the reference, not a copy, so delItem and recycle change the caller's
     * list too.
     */
    private List<CpuUsageBean> apps;
    private LocalService service;
    private CircleClickListener circleClickListener = null;
    private BatterySaverActivity.OnWhiteListAddListener whiteListener;
    private GridView gridView;
    /**
     * Removes the bean first, then reports its package name, then refreshes, so the count and the
     * grid height drop by one row.
     */
    private BatterySaverDialog.BatterySaverListener deleteListener = new BatterySaverDialog.BatterySaverListener() {

        @Override
        public final void delItem(final CpuUsageBean item, final View view) {
            apps.remove(item);
            if (whiteListener != null) {
                whiteListener.onWhiteListAdd(item.packageName);
            }
            notifyDataSetChanged();
        }

    };

    public interface CircleClickListener {
        void onClick(int position, ImageView ivSt);
    }

    public AppListAdapter(Context context, List<CpuUsageBean> apps, LocalService service, GridView gridView) {
        super();
        this.context = context;
        this.apps = apps;
        this.service = service;
        this.gridView = gridView;
    }

    @Override
    public final int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public final Object getItem(final int position) {
        if (apps == null) {
            return null;
        }
        return apps.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.buttery_saver_gridview_item2, null);
        }
        final CpuUsageBean item = (CpuUsageBean) getItem(position);
        final ImageView imgIcon = view.findViewById(R.id.grid_icon);
        // The icon is looked up once and cached on the bean, so scrolling back to a row does not
        // repeat the package lookup; a null result is looked up again on each bind, and the
        // platform default icon is shown in the meantime.
        if (item.icon == null) {
            item.icon = DateUtil.getPackageIcon(context, item.packageName);
        }
        if (item.icon != null) {
            imgIcon.setImageDrawable(item.icon);
        } else {
            imgIcon.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        // The bean is stored as a tag on the state container so it can be read back from that
        // view.
        view.findViewById(R.id.rl_state).setTag(item);

        // Listeners are attached again on every bind because the row may be recycled from another
        // position; position and item are captured for this bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getTag();
                if (circleClickListener != null) {
                    circleClickListener.onClick(position, view.findViewById(R.id.img_state));
                }
            }
        });
        // A long press opens the app's details, from which it can be added to the whitelist.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new BatterySaverDialog(context, item, service, view, deleteListener).show();
                return true;
            }
        });
        // Rows are reused after a whitelist removal, so the mark follows the bean.
        ((ImageView) view.findViewById(R.id.img_state)).setImageResource(item.flagged ? R.drawable.item_selected : R.drawable.item_unselected);
        TextView textView = view.findViewById(R.id.tv_app_name);
        textView.setText(item.title);
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (gridView != null) {
            // Resize the grid to fit all items
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // The height passed to DateUtil.dpToPx is 32 plus 48 per item; for 3 items that is 32
            // + 144 = 176.
            params.height = DateUtil.dpToPx(context, 32 + getCount() * 48);
            gridView.setLayoutParams(params);
        }
    }

    /**
     * Empties the shared list without notifying, so the grid keeps its height until the next
     * notifyDataSetChanged.
     */
    public final void recycle() {
        if (apps != null) {
            apps.clear();
        }
    }

    /**
     * With no listener set, taps do nothing.
     */
    public final void setOnCircleClickListener(CircleClickListener listener) {
        this.circleClickListener = listener;
    }

    /**
     * With no listener set, deletes still drop the row but report nothing.
     */
    public final void setWhiteListener(BatterySaverActivity.OnWhiteListAddListener whiteListener) {
        this.whiteListener = whiteListener;
    }

}
