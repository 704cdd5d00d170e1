/*
 * Shows SaverModeBean entries for choosing the within mode of a SchedulePowerMode. onCreate flags
 * the entry that matches mode.within and binds the list to a SaverModeAdapter. A tap writes the
 * new id into the shared mode and passes the bean to the ModeChangeListener only when the id
 * really changed, then dismisses.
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
import com.app.battery.pro.hizar.bean.SchedulePowerMode;
import com.app.battery.pro.hizar.q.model.adapter.SaverModeAdapter;

import java.util.List;

public final class PowerModeListDialog extends Dialog {
    private Context context;
    private SaverModeAdapter adapter = null;
    private ModeChangeListener listener = null;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The entry is read straight from the modes list, which is the same list the adapter
            // was built from.
            SaverModeBean saverModeBean = PowerModeListDialog.this.modes.get(position);
            // Tapping the mode that is already current just dismisses: within is not rewritten and
            // the listener is not called.
            if (saverModeBean.id != PowerModeListDialog.this.mode.within) {
                PowerModeListDialog.this.mode.within = saverModeBean.id;
                // The listener receives the bean after mode.within already holds its id.
                PowerModeListDialog.this.listener.changed(saverModeBean);
            }
            PowerModeListDialog.this.dismiss();
        }
    };
    private ListView listView = null;
    SchedulePowerMode mode = null;
    List<SaverModeBean> modes = null;

    public PowerModeListDialog(Context context, SchedulePowerMode schedulePowerMode, List<SaverModeBean> list) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(17170445);
        this.context = context;
        this.mode = schedulePowerMode;
        this.modes = list;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smartmodebytime);
        for (SaverModeBean bean : this.modes) {
            // Entries whose id equals mode.within become enabled and all others are cleared. This
            // repeats on each onCreate, so the flags follow the mode's current value.
            bean.enabled = bean.id == this.mode.within;
        }
        this.adapter = new SaverModeAdapter(this.context, this.modes);
        this.listView = findViewById(R.id.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * The listener is kept for the item click handler, which calls it whenever the picked id
     * differs.
     */
    public final void setListener(ModeChangeListener modeChangeListener) {
        this.listener = modeChangeListener;
    }

    public interface ModeChangeListener {
        void changed(SaverModeBean saverModeBean);
    }
}
