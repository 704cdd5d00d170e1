/*
 * Fills device_item rows from a list of BatteryDetailItemBean, using each bean's health value as
 * the image resource and its title and summary as the two texts.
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

import java.util.List;

public final class BatteryInfoAdapter extends BaseAdapter {
    private Context context;
    private  List<BatteryDetailItemBean> infoItems;

    public BatteryInfoAdapter(Context context, List<BatteryDetailItemBean> infos) {
        this.context = context;
        infoItems = infos;
    }

    @Override
    public final int getCount() {
        if (infoItems == null) {
            return 0;
        }
        return infoItems.size();
    }

    /**
     * Always null, and the id below is always 0, so callers cannot look up rows through the
     * adapter; getView reads infoItems directly.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0 ;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has all three of its views overwritten below, so nothing from its old
        // position is left showing.
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.device_item, null);
        }
        ImageView imageView = v.findViewById(R.id.item_image);
        // health is used as a drawable resource id here, not as a numeric reading.
        imageView.setImageResource(infoItems.get(position).health);
        // Item title
        TextView titleText = v.findViewById(R.id.device_item_name);
        titleText.setText(infoItems.get(position).title);
        // Item description
        TextView descText = v.findViewById(R.id.device_item_desc);
        descText.setText(infoItems.get(position).summary);
        return v;
    }
}
