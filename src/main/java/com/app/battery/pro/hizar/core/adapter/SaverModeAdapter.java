package com.app.battery.pro.hizar.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.SaverModeActivity;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.q.view.savemode.SaveModeAddDialog;
import com.app.battery.pro.hizar.q.view.savemode.SaverModeApplyDialog;
import com.app.battery.pro.hizar.q.view.savemode.SaverModeDeleteFragment;
import com.app.battery.pro.hizar.q.view.savemode.SaverModeDialog;
import com.app.battery.pro.hizar.q.view.savemode.SaverModeEditDialog;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.DeviceUtils;
import com.app.battery.pro.hizar.util.ScheduleUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The saver mode list of SaverModeActivity. A tap on a mode shows what applying it would change
 * (the enabled mode gets the dialog with the recovery button) and applies it on OK; the edit
 * label opens the edit dialog. A long press enters edit mode, where user-made modes (type 2,
 * stored in screenTimeout) can be marked and then removed with the activity's button.
 */
public final class SaverModeAdapter extends RecyclerView.Adapter<SaverModeAdapter.ModeViewHolder> {
    private final Activity activity;
    private final List<SaverModeBean> beans = new ArrayList<SaverModeBean>();
    // Ids of the modes marked for removal while in edit mode.
    private final Set<Long> marked = new HashSet<Long>();
    private boolean editMode = false;
    private LocalService localService = null;

    public SaverModeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Until this is set, adding and applying do nothing, and removing changes only the list, not
     * storage.
     */
    public void setRemoteService(LocalService localService) {
        this.localService = localService;
    }

    /**
     * The modes are copied into the adapter's own list, and null gives an empty list.
     */
    public void initContent(List<SaverModeBean> modes) {
        beans.clear();
        if (modes != null) {
            beans.addAll(modes);
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the live list; changes made through it are not passed to the RecyclerView.
     */
    public List<SaverModeBean> getBeans() {
        return beans;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void quitEditMode() {
        editMode = false;
        marked.clear();
        // The activity's add button doubles as the remove button in edit mode, so its icon is
        // switched back here.
        setIvAddMode(R.drawable.ic_add);
        notifyDataSetChanged();
    }

    private void setIvAddMode(int resId) {
        if (activity instanceof SaverModeActivity) {
            ((SaverModeActivity) activity).setIvAddMode(resId);
        }
    }

    /**
     * Opens the add dialog on a new user mode (type 2, auto brightness, 30 s timeout) named after
     * the "num" counter that the dialog raises on OK.
     */
    public void addNewBean() {
        SaverModeBean bean = new SaverModeBean();
        bean.screenTimeout = 2;
        bean.timeout = 30;
        bean.summary = "";
        int num = activity.getSharedPreferences("SaverModel", Context.MODE_PRIVATE).getInt("num", 1);
        bean.title = activity.getString(R.string.saver_mode_custom_name, num);
        SaveModeAddDialog dialog = new SaveModeAddDialog(activity, bean);
        dialog.setListener(new SaveModeAddDialog.AddModeListener() {
            @Override
            public void addMode(SaverModeBean saverModeBean) {
                if (localService == null) {
                    return;
                }
                // The stored id is taken before the bean is listed, since marking and deleting go
                // by id.
                saverModeBean.id = localService.addSaverMode(saverModeBean);
                beans.add(saverModeBean);
                notifyItemInserted(beans.size() - 1);
            }
        });
        dialog.show();
    }

    /**
     * Asks before deleting the marked modes. With none marked it only leaves edit mode.
     */
    public void removeBean() {
        if (marked.isEmpty()) {
            quitEditMode();
            return;
        }
        SaverModeDeleteFragment.newInstance().setSaverModeRemoveListener(new SaverModeDeleteFragment.RemoveListener() {
            @Override
            public void remove() {
                // The iterator's remove is used so the list can shrink during the loop without a
                // ConcurrentModificationException.
                Iterator<SaverModeBean> it = beans.iterator();
                while (it.hasNext()) {
                    SaverModeBean bean = it.next();
                    if (marked.contains(bean.id)) {
                        if (localService != null) {
                            localService.deleteSaverMode(bean);
                        }
                        it.remove();
                    }
                }
                // Leaving edit mode also clears the marks and redraws every row, including shifted
                // ones.
                quitEditMode();
            }
        }).show(activity.getFragmentManager(), "saver_mode_delete");
    }

    /**
     * Moves `selected` to this mode and sets the device as SwitchModeReminderActivity does.
     */
    private void applyMode(SaverModeBean target) {
        if (localService == null) {
            return;
        }
        // This keeps at most one mode enabled. Every other enabled mode is switched off and
        // written back before the target is saved.
        for (SaverModeBean bean : beans) {
            if (bean.enabled && bean.id != target.id) {
                bean.enabled = false;
                localService.updateSaverMode(bean);
            }
        }
        target.enabled = true;
        localService.updateSaverMode(target);

        // The device settings are changed only after storage holds the new selection.
        DeviceUtils.applySaverMode(activity, target);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_mode_item, parent, false);
        return new ModeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ModeViewHolder holder, int position) {
        final SaverModeBean bean = beans.get(position);
        // Only type 2 rows can be marked or deleted.
        final boolean userMode = bean.screenTimeout == 2;
        holder.modeName.setText(ScheduleUtils.getModeName(activity, bean));
        holder.summary.setVisibility(View.GONE);

        // Built-in modes of type 0 get icons by id (1 to 3) and type 1 gets its own icon. User
        // modes and any other id fall back to the avatar icon.
        int icon = R.xml.avatar_icon;
        if (bean.screenTimeout == 0 && bean.id == 1) {
            icon = R.xml.power_protect_icon;
        } else if (bean.screenTimeout == 0 && bean.id == 2) {
            icon = R.xml.history_icon;
        } else if (bean.screenTimeout == 0 && bean.id == 3) {
            icon = R.xml.sleep_icon;
        } else if (bean.screenTimeout == 1) {
            icon = R.xml.community_icon;
        }
        DateUtil.setSvg(holder.modeImg, activity, icon, 24);

        if (editMode) {
            // INVISIBLE keeps the radio's space so names stay aligned in edit mode.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(userMode ? View.VISIBLE : View.GONE);
            holder.deleteCheck.setImageResource(marked.contains(bean.id) ? R.drawable.item_select_true : R.drawable.item_select_false);
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            DateUtil.setSvg(holder.selectedIcon, activity, bean.enabled ? R.xml.radio_check_icon : R.xml.radio_uncheck_icon, 24);
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound position goes stale after
                // inserts and removals. NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (editMode) {
                    if (userMode) {
                        // This toggles the mark: if removing finds no mark, the id is added.
                        if (!marked.remove(bean.id)) {
                            marked.add(bean.id);
                        }
                        notifyItemChanged(pos);
                    }
                    // In edit mode a tap never opens a dialog, and rows other than user modes
                    // ignore it.
                    return;
                }
                // The modeType argument is ignored, and every dialog applies the mode it is given.
                SaverModeApplyDialog.OnApplyListener listener = new SaverModeApplyDialog.OnApplyListener() {
                    @Override
                    public void applyMode(SaverModeBean mode, int modeType) {
                        SaverModeAdapter.this.applyMode(mode);
                    }
                };
                if (bean.enabled) {
                    SaverModeDialog dialog = new SaverModeDialog(activity, bean, pos);
                    dialog.setListener(listener);
                    dialog.show();
                } else {
                    SaverModeApplyDialog dialog = new SaverModeApplyDialog(activity, bean, pos);
                    dialog.setListener(listener);
                    dialog.show();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press even when edit mode is already on, so no
                // click follows it.
                if (!editMode) {
                    editMode = true;
                    setIvAddMode(R.drawable.ic_delete);
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit icon is GONE in edit mode, so this only runs outside it.
                SaverModeEditDialog dialog = new SaverModeEditDialog(activity, bean);
                dialog.setListener(new SaverModeEditDialog.EditListener() {
                    @Override
                    public void editMode(SaverModeBean edited) {
                        if (localService != null) {
                            localService.updateSaverMode(edited);
                        }
                        // The position is read again when the dialog answers, since rows may have
                        // moved in the meantime.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            notifyItemChanged(pos);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * <save_mode_item>
     */
    static final class ModeViewHolder extends RecyclerView.ViewHolder {
        final TextView selectedIcon;
        final TextView modeName;
        final TextView summary;
        final ImageView modeImg;
        final View editIcon;
        final View deleteIcon;
        final ImageView deleteCheck;

        ModeViewHolder(View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            modeName = itemView.findViewById(R.id.mode_name);
            summary = itemView.findViewById(R.id.mode_desc);
            modeImg = itemView.findViewById(R.id.mode_img);
            editIcon = itemView.findViewById(R.id.edit_icon);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            deleteCheck = itemView.findViewById(R.id.delete_check);
        }
    }
}
