/*
 * Fills device_item rows from BatteryDetailItemBean entries, showing each bean's icon drawable,
 * title and title2 with the margin view hidden.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.BatteryDetailItemBean;

import java.util.ArrayList;
import java.util.List;

public final class PowerAdapter extends BaseAdapter {

    private ArrayList<BatteryDetailItemBean> items;
    private Context context;

    public PowerAdapter(Context context, List<BatteryDetailItemBean> items) {
        // The cast is checked at runtime: the caller must pass an ArrayList or construction throws
        // ClassCastException; a null list passes here, but getCount then fails.
        this.items = (ArrayList) items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Every id is 0, so the adapter offers no stable ids.
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        BatteryDetailItemBean item = (BatteryDetailItemBean) getItem(position);
        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.device_item, null);
        } else {
            view = convertView;
        }
        final View marginView = view.findViewById(R.id.margin_view);
        final ImageView imageView = view.findViewById(R.id.item_image);
        final TextView boardName = view.findViewById(R.id.device_item_name);
        final TextView boardContent = view.findViewById(R.id.device_item_desc);
        view.findViewById(R.id.linear_time);
        // Hidden on every bind, so recycled rows never show it either.
        marginView.setVisibility(View.GONE);
        // Uses the bean's drawable directly; a null icon leaves the image empty.
        imageView.setImageDrawable(item.icon);
        boardName.setText(item.title);
        boardContent.setText(item.title2);

        return view;
    }
}
