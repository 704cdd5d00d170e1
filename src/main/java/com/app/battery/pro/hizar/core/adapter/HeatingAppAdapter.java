/*
 * Backs a ListView of HighConsumptionBean entries, each row showing an icon, a name and a
 * selection mark. A new row stores a HeatingAppViewHolder as its view tag, and a reused row reads
 * it back, so the findViewById lookups run once per inflated row. Icons are cached on the bean
 * after the first lookup.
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
import com.app.battery.pro.hizar.bean.HighConsumptionBean;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.List;

public final class HeatingAppAdapter extends BaseAdapter {
	private Context context;
	private List<HighConsumptionBean> apps;

	public HeatingAppAdapter(Context context, List<HighConsumptionBean> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public HighConsumptionBean getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HighConsumptionBean bean = getItem(position);
		HeatingAppViewHolder viewHolder = null;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.heating_app_list_item, null);
			viewHolder = new HeatingAppViewHolder();
			viewHolder.nameView = view.findViewById(R.id.overheat_grid_item_name);
			viewHolder.iconView = view.findViewById(R.id.overheat_grid_item_icon);
			viewHolder.selectView = view.findViewById(R.id.overheat_grid_item_select);
			view.setTag(viewHolder);
		} else {
			viewHolder = (HeatingAppViewHolder) view.getTag();
		}

		// Caches the icon on the bean. A package whose lookup returns null stays null and is
		// looked up again on every bind.
		if (bean.icon2 == null) {
			bean.icon2 = DateUtil.getPackageIcon(context, bean.packageName);
		}

		if (bean.icon2 != null) {
			viewHolder.iconView.setImageDrawable(bean.icon2);
		} else {
			viewHolder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
		}

		// Falls back to the package name when the title is null or empty.
		if (bean.title == null || bean.title.isEmpty()) {
			viewHolder.nameView.setText(bean.packageName);
		} else {
			viewHolder.nameView.setText(bean.title);
		}

		// isHidden drives the mark. This adapter only reads the flag and never changes it.
		if (bean.isHidden) {
			viewHolder.selectView.setImageResource(R.drawable.item_select_true);
		} else {
			viewHolder.selectView.setImageResource(R.drawable.item_select_false);
		}
		return view;
	}

	/**
	 * Holds the three child views found once when the row was inflated.
	 */
	final class HeatingAppViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView selectView;
	}

}
