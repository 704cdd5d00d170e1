/*
 * Shows the saved time schedules as a sorted list and lets the user switch each one on or off by
 * tapping it. Turning one on is refused with a toast when it shares a weekday and an exact start
 * or end time with a schedule that is already on. The list is reloaded from LocalService in
 * onResume and whenever the refresh broadcast arrives, and each reload builds a new adapter over
 * the new list. Broadcasts mark the moments when the first schedule is switched on and the last
 * one is switched off.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.schedule.constants.ScheduleKeys;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.broadcast.ReceiverUtils;
import com.app.battery.pro.hizar.q.model.adapter.ScheduleTimeAdapter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ScheduleUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScheduleByTimeActivity extends StatusBarActivity implements View.OnClickListener{

    /**
     * Rebuilt on every reload, and always wraps the current listcontent.
     */
    private ScheduleTimeAdapter scheduleAdapter;
    private ListView list;
    // 返回图标
    private ImageView backIcon;

    private TextView addIcon;

    private LocalService localService = null;

    /**
     * Starts empty in onCreate and is replaced by the sorted result of each reload. Tap handling
     * edits its items in place.
     */
    private List<ScheduleTimeMode> listcontent;

    private LinearLayout linear_add;

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes listcontent directly. This holds because the adapter is built on
            // the same sorted list in reloadSchedules.
            ScheduleTimeMode stm = listcontent.get(position);

            // Turning a schedule off: save it, then scan the list and broadcast the off action if
            // no schedule is left on.
            if (stm.isSelected()){
                stm.setSelected(false);
                try {
                    localService.updateScheduleTimeMode(stm);
                }catch (Exception e){
                    e.printStackTrace();
                }
                boolean noselected =true;
                for (ScheduleTimeMode schedule:listcontent){
                    if (schedule.isSelected()) {
                        noselected=false;
                        break;
                    }
                }

                if(noselected){
                    Intent intent=new Intent(ScheduleKeys.scheduleTimeOffAction);
                    sendBroadcast(intent);
                }
            }else{
                // A conflict ends the scan. nostart stays true only when no other schedule is on,
                // because every selected schedule that does not conflict sets it to false.
                boolean conflict = false;
                boolean nostart = true;
                for (ScheduleTimeMode schedule:listcontent){
                    if (!schedule.isSelected()) continue;

                    //检查是否有时间冲突
                    boolean flag = false;
                    // binarySearch below needs endweeks sorted ascending, so getWeekdaysIntArray
                    // must return days in order. Any shared day sends the pair on to the time
                    // check.
                    int[] startweeks = DateUtil.getWeekdaysIntArray(schedule.getWeekdays());
                    int[] endweeks = DateUtil.getWeekdaysIntArray(stm.getWeekdays());

                    for (int sw:startweeks){
                        int index = Arrays.binarySearch(endweeks, sw);
                        if (index >= 0) {
                            flag = true;
                            break;
                        }
                    }

                    // With no shared weekday there is no clash, but this schedule still counts as
                    // one that is already on.
                    if (!flag){
                        nostart = false;
                        continue;
                    }

                    // Only equal endpoints count. With shared days, an enabled 08:00-10:00 blocks
                    // a new 10:00-12:00, because its end equals the new start. It does not block
                    // 09:00-11:00, whose endpoints all differ.
                    if (schedule.getStarthour()==stm.getStarthour() && schedule.getStartmin()==stm.getStartmin()){
                        conflict = true;
                        break;
                    }else if(schedule.getStarthour()==stm.getEndhour() && schedule.getStartmin()==stm.getEndmin()){
                        conflict = true;
                        break;
                    }

                    if (schedule.getEndhour()==stm.getStarthour() && schedule.getEndmin()==stm.getStartmin()){
                        conflict = true;
                        break;
                    }else if(schedule.getEndhour()==stm.getEndhour() && schedule.getEndmin()==stm.getEndmin()){
                        conflict = true;
                        break;
                    }
                    nostart = false;
                }

                // On a conflict nothing is saved. The rows are redrawn from the unchanged list
                // before returning.
                if (conflict){
                    Toast.makeText(ScheduleByTimeActivity.this, R.string.time_conflict, Toast.LENGTH_LONG).show();
                    scheduleAdapter.notifyDataSetChanged();
                    return;
                }else{
                    stm.setSelected(true);
                    try {
                        localService.updateScheduleTimeMode(stm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The on action is broadcast only when this is the first schedule switched on.
                    if (nostart){
                        Intent intent=new Intent(ScheduleKeys.scheduleTimeOnAction);
                        sendBroadcast(intent);
                    }
                }
            }

            // Redraws the rows after either branch so the toggled state shows.
            scheduleAdapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            listcontent.get(position);
            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives only while the activity
     * exists. reloadSchedules does nothing until localService is set.
     */
    private BroadcastReceiver refrashReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ScheduleKeys.refreshAdapterAction)){
                reloadSchedules();
            }
        }
    };

    private String[] workdaynames = new String[5];

    private String[] weeknames = new String[7];

    private String[] weekendnames = new String[2];

    /**
     * Replaces the list and its adapter from storage, sorted with the comparator from
     * ScheduleUtils. If the service is not yet set or returns null, the current list and adapter
     * stay.
     */
    private void reloadSchedules(){
        if (localService != null){
            this.listcontent = localService.findAllScheduleTimeModes();
            if (listcontent != null){
                Collections.sort(listcontent, ScheduleUtils.ScheduleTimeModeCompare());
                scheduleAdapter = new ScheduleTimeAdapter(this, listcontent, localService);
                list.setAdapter(scheduleAdapter);
            }
        }
    }

    /**
     * Runs the default back handling. When the activity was started with Scheduletype 1, it then
     * opens MainActivity in a new task. Any other or missing value (default 0) just finishes. The
     * title back button routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int type = getIntent().getIntExtra("Scheduletype", 0);
        if (type==1){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_add:
                // The new schedule shows up on return because onResume reloads the list.
                Intent intent = new Intent(this, AddScheduleByTimeActivity.class);
                intent.putExtra("addindex", 123);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedulebytime);
        IntentFilter it=new IntentFilter();
        it.addAction(ScheduleKeys.refreshAdapterAction);
        // This is registered before localService is set. An early refresh therefore reaches the
        // null check in reloadSchedules and does nothing.
        ReceiverUtils.registerNotExported(this, refrashReceiver, it);

        workdaynames[0] = getResources().getString(R.string.Mon);
        workdaynames[1] = getResources().getString(R.string.Tue);
        workdaynames[2] = getResources().getString(R.string.Wed);
        workdaynames[3] = getResources().getString(R.string.Thu);
        workdaynames[4] = getResources().getString(R.string.Fri);

        weekendnames[0] = getResources().getString(R.string.Sat);
        weekendnames[1] = getResources().getString(R.string.Sun);

        weeknames[0] = getResources().getString(R.string.Mon);
        weeknames[1] = getResources().getString(R.string.Tue);
        weeknames[2] = getResources().getString(R.string.Wed);
        weeknames[3] = getResources().getString(R.string.Thu);
        weeknames[4] = getResources().getString(R.string.Fri);
        weeknames[5] = getResources().getString(R.string.Sat);
        weeknames[6] = getResources().getString(R.string.Sun);

        listcontent = new ArrayList<ScheduleTimeMode>();
        // 返回图标
        backIcon = findViewById(R.id.img_back_icon);

        addIcon= findViewById(R.id.schedulrbytime_add_img);
        DateUtil.setSvg(addIcon, this, R.xml.add_icon, 24.0F);

        // 取得ListView实例
        list = this.findViewById(R.id.list);
        list.setOnItemClickListener(itemListener);
        list.setOnItemLongClickListener(itemLongClickListener);

        linear_add= findViewById(R.id.linear_add);
        linear_add.setOnClickListener(this);

        findViewById(R.id.time_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set last in onCreate. onResume runs after this, so the first reload always has the
        // service.
        localService = LocalService.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(refrashReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadSchedules();
        FlurryAgent.logEvent("ScheduleTimePage");
    }
}
