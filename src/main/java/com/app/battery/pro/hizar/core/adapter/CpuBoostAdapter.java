/*
 * Lists apps in a ListView, each row with an icon, a label and a toggle image. Tapping the toggle
 * flips the AppOptionBean's visible flag in place, so the caller reads the selections back from
 * the same list it passed in. Rows are reused when the ListView supplies a convertView. No holder
 * is kept, so the child views are looked up on every bind.
 */
package com.app.battery.pro.hizar.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.AppOptionBean;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.List;

public final class CpuBoostAdapter extends BaseAdapter {

    private List<AppOptionBean> apps;

    private Context context;

    public CpuBoostAdapter(Context context, List<AppOptionBean> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppOptionBean getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppOptionBean option = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cpu_boost_item, null);
        }

        ImageView icon = convertView.findViewById(R.id.img_app_ic);
        // The icon is looked up by the bean's versionName, which is passed to
        // DateUtil.getPackageIcon as the package argument.
        icon.setImageDrawable(DateUtil.getPackageIcon(context, option.versionName));
        TextView label = convertView.findViewById(R.id.txt_app_name);
        label.setText(option.label);

        // Final so the click listener below can capture it and change the image without a full
        // refresh.
        final ImageView selectImage = convertView.findViewById(R.id.item_select);
        if (option.visible) {
            selectImage.setImageResource(R.drawable.item_selected);
        } else {
            selectImage.setImageResource(R.drawable.item_unselected);
        }

        // A new listener is set on every bind. It replaces the one from the recycled row's
        // previous position, so clicks always act on the option shown now.
        convertView.findViewById(R.id.rl_item_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and the flag are changed together here. The next bind then draws the
                // same state from option.visible.
                if(option.visible) {
                    selectImage.setImageResource(R.drawable.item_unselected);
                    option.visible = false;
                } else {
                    selectImage.setImageResource(R.drawable.item_selected);
                    option.visible = true;
                }
            }
        });
        return convertView;
    }
}
