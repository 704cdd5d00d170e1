/*
 * Binds a list of WhiteListBean entries to rows for one of two screens chosen by mode: entries
 * with a delete button, or entries with an add button. Both modes bind a row the same way: reuse a
 * ViewHolder, show an icon from the drawables cache indexed by position or from a fresh lookup,
 * label the task type and app name, and wire the button. Pressing a button drops the row's cached
 * icon, refreshes the list, hands the bean to the context as an AppIgnoreListActivity and then
 * calls the matching WhiteListCallback method, so setListener must be called before any row is
 * pressed.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.AppIgnoreListActivity;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class WhiteListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed at construction; any value other than 0 or 1 makes getView return null.
     */
    private int mode;
    private List<WhiteListBean> whiteList;
    /**
     * Icons cached by list position; getView adds entries and initDrawable removes one when a
     * row's button is pressed, which keeps the indexes in step with the rows.
     */
    private ArrayList<Drawable> drawables;
    /**
     * Null until setListener is called; both button handlers call it without a check.
     */
    private WhiteListCallback listener;

    // Whitelist Operation Callback
    public interface WhiteListCallback {
        void add();
        void delet();
    }

    /**
     * Sets the callback invoked when an item is added to or removed from the white list
     */
    public final void setListener(final WhiteListCallback listener) {
        this.listener = listener;
    }

    /**
     * @param context
     * @param items
     * @param mode 0: white list items with a delete button, 1: items not in the white list
     * with an add button
     */
    public WhiteListAdapter(Context context, List<WhiteListBean> items, int mode) {
        this.context = context;
        this.whiteList = items;
        this.mode = mode;
        // The cache starts empty and fills as rows are bound from position 0 upward.
        drawables = new ArrayList<Drawable>();
    }

    /**
     * Clean up the drawing list that has been acquired
     */
    public final void clearnDraw() {
        // After clearing, the next bind at position 0 starts filling the cache again.
        if (drawables != null) {
            drawables.clear();
        }
    }

    @Override
    public final int getCount() {
        if (whiteList == null) {
            return 0;
        }
        return whiteList.size();
    }

    @Override
    public final Object getItem(final int position) {
        if (whiteList == null) {
            return null;
        } else {
            return whiteList.get(position);
        }
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are positions, so they change when entries are removed.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (mode == 0) { //There is a white list
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.white_list_item, null);
                // The holder keeps the found views in the row's tag, so a recycled row skips
                // findViewById.
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.white_list_item_icon);
                holder.nameText = view.findViewById(R.id.white_list_item_text_name);
                holder.diffText = view.findViewById(R.id.white_list_item_text_diff);
                holder.okLayout = view.findViewById(R.id.white_list_item_ok_layout);
                holder.deleteIcon = view.findViewById(R.id.delete_img_white_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //Setting the delete button state
            holder.deleteIcon.setImageResource(R.drawable.ic_delete);
            //Start setting the data
            WhiteListBean item = (WhiteListBean) getItem(position);

            Drawable drawable = null;
            // Cache rule: a position beyond the end of the cache (e.g. 5 with 2 cached) loads the
            // icon without storing it; a position equal to the size or to the last index inserts a
            // freshly loaded icon at that index, shifting later entries along; earlier positions
            // reuse the stored icon. With an empty cache, position 0 inserts and the size becomes
            // 1.
            if (drawables == null || position > drawables.size()) {
                //Not already in the drawing list, get and display
                drawable = DateUtil.getPackageIcon(context,item.getPackageinfo());
                if (drawable == null) {
                    holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
                } else {
                    holder.icon.setImageDrawable(drawable);
                }
            } else {
                if ((position + 1) >= drawables.size()) {
                    drawables.add(position, DateUtil.getPackageIcon(context,item.getPackageinfo()));
                }
                holder.icon.setImageDrawable(drawables.get(position));
            }

            //Setting the type of the task
            if (item.getType() == 1) {
                holder.diffText.setText(R.string.system_task);
            }
            if (item.getType() == 2) {
                holder.diffText.setText(R.string.user_task);
            }
            if (item.getType() == -1) {
                holder.diffText.setText("Unknow");
            }
            //Display the name of the program
            String appName = DateUtil.getNameByPackage(context, item.getPackageinfo());
            if (appName == "" || appName == null) {
                //Display package name when failed to get app name
                holder.nameText.setText(item.getPackageinfo());
            } else {
                holder.nameText.setText(appName);
            }

            // Both tags are set again on each bind, so a recycled row reports its current bean and
            // position.
            holder.okLayout.setTag(item);
            holder.nameText.setTag(position);
            holder.okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //remove drawable with position
                    int pos = (int) ((View) v.getParent()).findViewById(R.id.white_list_item_text_name).getTag();
                    // The cached icon is dropped before the refresh so the cache shifts along with
                    // the removed row; the lookup above needs the name view to be a direct child
                    // of the button's parent.
                    initDrawable(pos);
                    notifyDataSetChanged();
                    // The context must be an AppIgnoreListActivity or the cast below throws; the
                    // bean is handed over before the callback fires.
                    WhiteListBean bean = (WhiteListBean) v.getTag();
                    ((AppIgnoreListActivity) context).setAPP(bean);
                    //delete item
                    listener.delet();
                }
            });

        } else if (mode == 1) { //Items that are not in the white list
            // Same steps as mode 0, but with the non-whitelist layout and the add button; only
            // addIcon is filled here, and deleteIcon only in mode 0.
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.nowhite_list_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.nowhite_list_item_icon);
                holder.nameText = view.findViewById(R.id.nowhite_list_item_text_name);
                holder.diffText = view.findViewById(R.id.nowhite_list_item_text_diff);
                holder.okLayout = view.findViewById(R.id.nowhite_list_item_ok_layout);
                holder.addIcon = view.findViewById(R.id.img_add_nowwhite);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //Setting the add button state

            holder.addIcon.setImageResource(R.drawable.ic_add);

            //start set up the data
            WhiteListBean item = (WhiteListBean) getItem(position);

            Drawable drawable;
            if (drawables == null || position > drawables.size()) {
                //If it is not already in the drawing list, get and display
                drawable = DateUtil.getPackageIcon(context, item.getPackageinfo());
                if (drawable == null) {
                    holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
                } else {
                    holder.icon.setImageDrawable(drawable);
                }
            } else {
                if ((position + 1) >= drawables.size()) {
                    drawables.add(position, DateUtil.getPackageIcon(context, item.getPackageinfo
                            ()));
                }
                holder.icon.setImageDrawable(drawables.get(position));
            }
            //Setting the type of the task
            if (item.getType() == 1) {
                holder.diffText.setText(R.string.system_task);
            }
            if (item.getType() == 2) {
                holder.diffText.setText(R.string.user_task);
            }
            if (item.getType() == -1) {
                holder.diffText.setText("Unknow");
            }
            //Display the name of the program
            String appName = DateUtil.getNameByPackage(context, item.getPackageinfo());
            if (appName == "" || appName == null) {
                //Display package name when failed to get app name
                holder.nameText.setText(item.getPackageinfo());
            } else {
                holder.nameText.setText(appName);
            }

            holder.okLayout.setTag(item);
            holder.nameText.setTag(position);
            holder.okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //remove drawable with position
                    int pos = (int) ((View) v.getParent()).findViewById(R.id.nowhite_list_item_text_name).getTag();
                    // Same order as in mode 0: drop the cached icon, refresh, pass the bean to the
                    // activity, then call add.
                    initDrawable(pos);
                    notifyDataSetChanged();
                    WhiteListBean bean = (WhiteListBean) v.getTag();
                    ((AppIgnoreListActivity) context).setAPP(bean);
                    //add item
                    listener.add();
                }
            });
        } else {
            return null;
        }
        return view;
    }

    /**
     * Each adapter keeps one mode for its whole life, so a holder is only ever reused with the
     * layout it was built from.
     */
    static final class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView diffText;
        View okLayout;
        ImageView deleteIcon;
        ImageView addIcon;
    }

    /**
     * Removes the cached icon at position; an empty cache is left alone, and the exception from an
     * out-of-range position is caught and ignored, so the click handler goes on.
     */
    public final void initDrawable(int position) {
        try {
            if (drawables.size() != 0) {
                drawables.remove(position);
            }
        } catch (Exception e) {
        }

    }

}
