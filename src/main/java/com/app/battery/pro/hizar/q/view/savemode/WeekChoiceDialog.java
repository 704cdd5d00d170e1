/*
 * Lets the user choose repeat weekdays for a schedule from a seven-row list, with Monday first.
 * onCreate parses the mode's comma-separated weekday string into a boolean array and shares that
 * array by reference with WeekdayAdapter. The click handler flips a flag, writes a rebuilt string
 * back into the ScheduleTimeMode, redraws the list and reports the result to the listener. A click
 * that would clear the last selected day is refused with a toast.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ScheduleUtils;

import java.util.ArrayList;
import java.util.List;

public final class WeekChoiceDialog extends Dialog {

    public interface OnWeekChangeListener{
        public void changeChoiceDialog(String msg,String repeat);
    }
    
    private Context context;
    private ScheduleTimeMode scheduleMode = null;
    private WeekdayAdapter weekAdapter = null;
    // 保存七天的被选中时间
    private boolean[] selectedDays = new boolean[7];

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 判断位置，判断是否至少有一个天是被选中状态，至少有一个天被选中
            if (selectedDays[position] == true) {
                // Example: with Monday and Wednesday set, clicking Wednesday finds Monday still
                // set and proceeds; with only Wednesday set, the toast shows and nothing changes.
                boolean otherIsAllFalse = true;
                for (int i = 0; i < selectedDays.length; i++) {
                    if (i != position) {
                        if (selectedDays[i] == true) {
                            otherIsAllFalse = false;
                            break;
                        }
                    }
                }
                if (otherIsAllFalse) {
                    Toast.makeText(getContext(), R.string.select_one_day,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            selectedDays[position] = !selectedDays[position];
            // Rebuilds the string from scratch as 1-based day numbers in ascending order, so
            // Wednesday then Monday clicks still give "1,3".
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < 7; i++) {
                if (selectedDays[i] == true) {
                    list.add(i + 1);
                }
            }
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    str.append(list.get(i));
                } else {
                    str.append(list.get(i) + ",");
                }
            }
            // The mode object belongs to the caller, so its weekdays change at once, whether or
            // not a listener is set.
            scheduleMode.setWeekdays(str.toString());
            weekAdapter.notifyDataSetChanged();
            if (null != listener){
                // Passes the display text ScheduleUtils builds from the updated mode, then the raw
                // numbers string.
                listener.changeChoiceDialog(ScheduleUtils.ScheduleTextWeek(context, scheduleMode),scheduleMode.getWeekdays());
            }
        }
    };
    OnWeekChangeListener listener = null;
    /**
     * The mode must be non-null and hold a weekday string before show(), because onCreate parses
     * it.
     */
    public WeekChoiceDialog(Context context,ScheduleTimeMode mode) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.scheduleMode = mode;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smartweek);
        boolean[] daysBool = new boolean[]{
                false, false, false, false, false, false, false,
        };
        // Each token must be a number from 1 to 7. A number outside that range throws an index
        // error, and a non-number throws NumberFormatException; repeated numbers are harmless.
        String days = scheduleMode.getWeekdays();
        String[] strs = days.split(",");
        for (int i = 0; i < strs.length; i++) {
            // Day n maps to index n-1, so "1,7" marks Monday (row 0) and Sunday (row 6).
            daysBool[Integer.valueOf(strs[i]) - 1] = true;
        }
        this.selectedDays = daysBool;
        weekAdapter = new WeekdayAdapter(getContext(), selectedDays);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(weekAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * Adapter over the shared flag array; it reads the flags but never writes them.
     */
    public final static class WeekdayAdapter extends BaseAdapter {

        private Context context = null;

        private boolean[] checked = null;

        public WeekdayAdapter(Context context, boolean checked[]) {
            this.checked = checked;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count follows the array length, which is seven here.
            return checked.length;
        }

        @Override
        public Boolean getItem(int position) {
            return checked[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given. A reused row has both its icon
            // and its label overwritten below, so it keeps no stale state.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.dialog_multichoice_item,
                        null);
            }
            TextView tv_name = convertView
                    .findViewById(R.id.contact_name);
            ImageView iv_icon = convertView
                    .findViewById(R.id.chk_selectone);
            // Checked rows get the check vector and other rows the uncheck vector, drawn at size
            // 24 through DateUtil.setSvg.
            DateUtil.setSvg(iv_icon,context,checked[position]?R.xml.radio_check_icon:R.xml.radio_uncheck_icon,24);
            
            // Position fixes the label, from 0 for Monday to 6 for Sunday, matching the 1-based
            // numbers in the weekdays string.
            switch (position) {
            case 0:
                tv_name.setText(R.string.Monday);
                break;
            case 1:
                tv_name.setText(R.string.Tuesday);
                break;
            case 2:
                tv_name.setText(R.string.Wednesday);
                break;
            case 3:
                tv_name.setText(R.string.Thursday);
                break;
            case 4:
                tv_name.setText(R.string.Friday);
                break;
            case 5:
                tv_name.setText(R.string.Saturday);
                break;
            case 6:
                tv_name.setText(R.string.Sunday);
                break;
            default:
                break;
            }

            return convertView;
        }

    }
    
    public final void setListener(OnWeekChangeListener listener){
        this.listener = listener;
    }
}
