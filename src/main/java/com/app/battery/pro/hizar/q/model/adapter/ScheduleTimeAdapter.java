/*
 * Feeds a list view with one row per ScheduleTimeMode. Each row shows the zero-padded start and
 * end time, the weekday text from ScheduleUtils, the names of two saver modes looked up through
 * LocalService, and a check or uncheck icon for the item's selected flag. Tapping a row's edit
 * area opens EditScheduleByTimeActivity with the schedule id as the long extra "mid". The list is
 * kept by reference, so changes the caller makes to it show once the adapter is notified.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.EditScheduleByTimeActivity;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ScheduleUtils;

import java.util.List;

/***************************************************************
 * 定时模式列表的适配器类
 **************************************************************/
public final class ScheduleTimeAdapter extends BaseAdapter {
    private Context context = null;
    private List<ScheduleTimeMode> scheduleList;
    ScheduleTimeMode currentMode;
    boolean showDivider = false;
    boolean selectable = false;
    /**
     * Source of saver mode records by id; getView calls it twice for every row it binds.
     */
    LocalService localService = null;
    /**
     * Scratch strings that getView rewrites before each use; they carry nothing from one row to
     * the next.
     */
    private String startHour = null;
    private String startMin = null;
    private String endHour = null;
    private String endMin = null;

    public ScheduleTimeAdapter(Context context, List<ScheduleTimeMode> scheduleList, LocalService localService) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.localService = localService;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row of it.
        if (scheduleList == null)
            return 0;
        return scheduleList.size();
    }

    @Override
    public Object getItem(int position) {
        if (scheduleList == null)
            return 0;
        return scheduleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentMode = scheduleList.get(position);
        ScheduleTimeMode item = scheduleList.get(position);
        // 时分
        startHour = (currentMode.getStarthour() < 10 ? "0" : "") + currentMode.getStarthour();
        // Pads single digits to two places: a minute of 5 gives 05 and 30 stays 30, so 9:05 to
        // 17:30 reads 09:05 - 17:30.
        startMin = (currentMode.getStartmin() < 10 ? "0" : "") + currentMode.getStartmin();
        endHour = (currentMode.getEndhour() < 10 ? "0" : "") + currentMode.getEndhour();
        endMin = (currentMode.getEndmin() < 10 ? "0" : "") + currentMode.getEndmin();

        // Reuses a recycled row when one is given and inflates only when none is, so the views
        // below are looked up and filled again on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.scheduletimelist_item, null);
        }

        // 定时的时间
        TextView timeTv = convertView.findViewById(R.id.time);
        timeTv.setText(startHour + ":" + startMin + " - " + endHour + ":" + endMin);

        // 星期
        TextView weeksTv = convertView.findViewById(R.id.weeks);
        String mWeeks = ScheduleUtils.ScheduleTextWeek(context, item);
        weeksTv.setText(mWeeks);

        // 生效模式
        SaverModeBean modeBean;
        SaverModeBean modeBean_out;
        TextView modeTvIn = convertView.findViewById(R.id.mode_start);
        // The id from getOuter feeds the mode_end label and the id from getWithin the mode_start
        // label. A zero id is treated as unset and falls back to 2 and 3 respectively.
        long inId = item.getOuter();
        long outId = item.getWithin();
        if (inId == 0) {
            inId = 2;
        }
        if (outId == 0) {
            outId = 3;
        }
        // If a lookup or label update throws, the trace is printed, and any mode label not yet set
        // keeps whatever text the view already held.
        try {
            modeBean_out = localService.findSaverModeById(inId);
            modeBean = localService.findSaverModeById(outId);
            modeTvIn.setText(getModeName(modeBean));
            TextView modeTvOut = convertView.findViewById(R.id.mode_end);
            modeTvOut.setText(getModeName(modeBean_out));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView selTv = convertView.findViewById(R.id.isselected);
        // The icon follows the item's own selected flag; the adapter keeps no selection state of
        // its own.
        if (item.isSelected()) {
            DateUtil.setSvg(selTv, context, R.xml.radio_check_icon, 24.0f);
        } else {
            DateUtil.setSvg(selTv, context, R.xml.radio_uncheck_icon, 24.0f);
        }

        // 跳转到修改定时模式界面
        RelativeLayout edit_layout = convertView.findViewById(R.id.relat_edit);
        // The tag stores this row's position so the click handler reads the index from the tapped
        // view; rebinding a recycled row overwrites both the tag and the listener.
        edit_layout.setTag(position);
        edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag(); // 获取到点击的项item
                // Reads the list at click time, so the id sent is that of whichever schedule sits
                // at the tagged index when tapped.
                ScheduleTimeMode slmi = scheduleList.get(index);
                long mid = slmi.getId(); // 获取到模式的id
                Intent intent = new Intent();
                intent.setClass(context, EditScheduleByTimeActivity.class);
                intent.putExtra("mid", mid); // 将定时模式的id发送过去
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Maps a saver mode to its label. A screenTimeout of 1 always reads as the default mode. A
     * screenTimeout of 0 gives built-in names for ids 1 to 4 and the stored title for any other
     * id, and any other screenTimeout uses the title. For example, screenTimeout 0 with id 3 gives
     * the sleep string, and a null bean gives an empty string.
     */
    private String getModeName(SaverModeBean modeBean) {
        String name = "";
        if (modeBean == null)
            return name;
        if (modeBean.screenTimeout == 1) {
            name = context.getString(R.string.default_mode);
        } else if (modeBean.screenTimeout == 0) {
            if (modeBean.id == 1) {
                name = context.getString(R.string.prolong);
            } else if (modeBean.id == 2) {
                name = context.getString(R.string.general);
            } else if (modeBean.id == 3) {
                name = context.getString(R.string.sleep);
            } else if (modeBean.id == 4) {
                name = context.getString(R.string.default_mode);
            } else {
                name = modeBean.title;
            }
        } else {
            name = modeBean.title;
        }
        return name;
    }

}
