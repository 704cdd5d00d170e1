/*
 * Lets the user pick, from a list of SaverModeBean entries, the mode stored as the within value of
 * a ScheduleTimeMode. onCreate reads the current within id, flags the entry that matches it, and
 * binds the list to a SaverModeAdapter. A tap writes the chosen id into the mode, works out a
 * display name, hands both to an optional WithinChangeListener, and dismisses. The caller's own
 * mode and list are changed in place.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;
import com.app.battery.pro.hizar.q.model.adapter.SaverModeAdapter;

import java.util.Iterator;
import java.util.List;

public final class WithinTimePickerDialog extends Dialog {
    private Context context;
    private SaverModeAdapter adapter = null;
    WithinChangeListener listener = null;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The tapped bean is fetched from the adapter by its position.
            SaverModeBean saverModeBean = WithinTimePickerDialog.this.adapter.getItem(position);
            saverModeBean.enabled = true;
            // setWithin runs before the listener, so getWithin() in the callback returns the newly
            // chosen id.
            WithinTimePickerDialog.this.mode.setWithin(saverModeBean.id);
            Iterator<SaverModeBean> it = WithinTimePickerDialog.this.modes.iterator();
            while (it.hasNext()) {
                it.next().enabled = false;
            }
            WithinTimePickerDialog.this.adapter.notifyDataSetChanged();
            if (WithinTimePickerDialog.this.listener != null) {
                WithinChangeListener withinListener = WithinTimePickerDialog.this.listener;
                // A screenTimeout of 1 gives default_mode. A screenTimeout of 0 maps position 0 to
                // prolong, 1 to general, 2 to sleep and 3 to default_mode, and uses the title
                // beyond that. Any other screenTimeout uses the title. For example, screenTimeout
                // 0 at position 1 gives the general string, while screenTimeout 5 at position 1
                // gives the title.
                String modeName = saverModeBean.screenTimeout == 1 ? WithinTimePickerDialog.this.context.getString(R.string.default_mode) : saverModeBean.screenTimeout == 0 ? position == 0 ? WithinTimePickerDialog.this.context.getString(R.string.prolong) : position == 1 ? WithinTimePickerDialog.this.context.getString(R.string.general) : position == 2 ? WithinTimePickerDialog.this.context.getString(R.string.sleep) : position == 3 ? WithinTimePickerDialog.this.context.getString(R.string.default_mode) : saverModeBean.title : saverModeBean.title;
                withinListener.changeWithin(modeName, WithinTimePickerDialog.this.mode.getWithin());
            }
            // Dismissal follows the callback, so the listener runs while the dialog is still up.
            WithinTimePickerDialog.this.dismiss();
        }
    };
    private ListView listView = null;
    private ScheduleTimeMode mode = null;
    List<SaverModeBean> modes = null;
    /**
     * Caches the within id read in onCreate, used only to set the starting flags.
     */
    private long within = 0;

    public WithinTimePickerDialog(Context context, ScheduleTimeMode scheduleTimeMode, List<SaverModeBean> list) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(17170445);
        this.context = context;
        this.mode = scheduleTimeMode;
        this.modes = list;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smartmodebytime);
        this.within = this.mode.getWithin();
        // Each entry whose id equals the stored within id is marked enabled and the rest are
        // cleared. If nothing matches, no entry is marked.
        for (int i = 0; i < this.modes.size(); i++) {
            if (this.modes.get(i).id == this.within) {
                this.modes.get(i).enabled = true;
            } else {
                this.modes.get(i).enabled = false;
            }
        }
        this.adapter = new SaverModeAdapter(this.context, this.modes);
        this.listView = findViewById(R.id.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * With no listener set, a tap still stores the id and dismisses.
     */
    public final void setListener(WithinChangeListener withinChangeListener) {
        this.listener = withinChangeListener;
    }

    public interface WithinChangeListener {
        void changeWithin(String modeName, long within);
    }
}
