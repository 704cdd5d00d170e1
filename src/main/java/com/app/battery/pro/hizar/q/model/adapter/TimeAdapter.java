package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.BatteryDetailItemBean;

import java.util.List;

/**
 * Fills device_item rows from BatteryDetailItemBean entries, showing one of three things: the
 * summary text, a two-part time readout built from temperature and voltage, or a detecting
 * message. getView sets every view's visibility again on each bind, since a recycled row may come
 * from any of the three states.
 */
public final class TimeAdapter extends BaseAdapter {
    private List<BatteryDetailItemBean> items = null;
    private Context context;

    public TimeAdapter(Context context, List<BatteryDetailItemBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // items must not be null, because there is no empty-list guard here.
        return items.size();
    }

    @Override
    public final BatteryDetailItemBean getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.device_item, null);
        }
        final BatteryDetailItemBean detail = getItem(position);
        final TextView boardName = v.findViewById(R.id.device_item_name);
        boardName.setText(detail.title);
        final TextView boardContent = v.findViewById(R.id.device_item_desc);
        v.findViewById(R.id.margin_view).setVisibility(View.GONE);
        final ImageView imageView = v.findViewById(R.id.item_image);
        imageView.setImageResource(detail.health);
        // These lines undo any hiding left over from the row's previous use.
        imageView.setVisibility(View.VISIBLE);
        boardContent.setVisibility(View.VISIBLE);
        boardName.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(detail.summary)) {
            // Both values being zero is read as no data yet: the time block is hidden and the
            // detecting string is shown.
            if (detail.temperature == 0 && detail.voltage == 0) {
                boardContent.setVisibility(View.VISIBLE);
                v.findViewById(R.id.linear_time).setVisibility(View.GONE);
                boardContent.setText(R.string.detecting);
            } else {
                // Otherwise temperature fills the hour field and voltage the minute field, each
                // with a leading 0 when under 10; for example, temperature 7 and voltage 45 give
                // 07 and 45.
                boardContent.setVisibility(View.GONE);
                v.findViewById(R.id.linear_time).setVisibility(View.VISIBLE);
                final TextView textHour = v.findViewById(R.id.text_hour);
                final TextView textMinute = v.findViewById(R.id.text_minute);
                textHour.setText("" + (detail.temperature < 10 ? "0" : "") + detail.temperature);
                textMinute.setText("" + (detail.voltage < 10 ? "0" : "") + detail.voltage);
            }
        } else {
            // A non-empty summary takes precedence over both numbers.
            boardContent.setVisibility(View.VISIBLE);
            boardContent.setText(detail.summary);
            v.findViewById(R.id.linear_time).setVisibility(View.GONE);
        }

        return v;
    }
}
