/*
 * Lists items with a check icon each and toggles an item's state on every tap without closing. The
 * constructor copies the arrays into lists and builds checkedStates from the preselected indexes.
 * The adapter receives the same checkedStates list, so toggles made through it are exactly what
 * getCheckedIndexes reports after dismissal. onCreate inflates dialog_layout, binds the title and
 * list, and passes the list to ListHelper with a count of 8.
 */
package com.app.battery.pro.hizar.q.view.preference;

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

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ListHelper;

import java.util.ArrayList;
import java.util.List;

public final class MultiChoiceDialog extends Dialog {

    private Context context;
    private ListHelper listHelper;

    private List<CharSequence> items;
    private List<CharSequence> secondaryItems;
    private List<Boolean> checkedStates;
    private String title;
    private MultiChoiceDialog.MultiChoiceAdapter adapter;

    public MultiChoiceDialog(Context context, CharSequence[] items, CharSequence[] secondaryItems, List<Integer> indexes, String title) {
        super(context, R.style.ProcessCleanDialog);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context = context;

        this.items = new ArrayList<CharSequence>();
        // items must be non-null, while secondaryItems may be null and then stays empty.
        for (CharSequence charSequence : items) {
            this.items.add(charSequence);
        }

        this.secondaryItems = new ArrayList<CharSequence>();
        if(secondaryItems != null) {
            for(CharSequence charSequence : secondaryItems) {
                this.secondaryItems.add(charSequence);
            }
        }

        this.checkedStates = new ArrayList<Boolean>();
        // With three items and indexes [0,2], checkedStates becomes [true,false,true]; -1 or
        // out-of-range indexes match no position.
        for (int i = 0; i < this.items.size(); i++) {
            if (indexes.contains(i)) {
                this.checkedStates.add(true);
            } else {
                this.checkedStates.add(false);
            }
        }

        this.title = title;
    }

    /**
     * Returns the checked positions in ascending order, or an empty list when none are checked.
     */
    public final List<Integer> getCheckedIndexes() {
        List<Integer> indexes = new ArrayList<Integer>();

        for(int i = 0; i < checkedStates.size(); i ++) {
            if(checkedStates.get(i)){
                indexes.add(i);
            }
        }

        return indexes;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listHelper = new ListHelper();

        setContentView(R.layout.dialog_layout);
        ListView listView = findViewById(R.id.dialog_list);
        adapter = new MultiChoiceAdapter(this.context, this.items, this.secondaryItems, this.checkedStates);
        listView.setAdapter(adapter);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        listView.setOnItemClickListener(itemClickListener);

        // fix height of the scroll list view based on adapter
        listHelper.setListViewHeightBasedOnChildrenNumber(listView, 8);
    }

    /**
     * Each tap flips the state at its position, and notifyDataSetChanged redraws the icons; the
     * dialog stays open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public final void onItemClick(AdapterView parent, View view, int position, long id) {
            if(adapter.getCheckedStatus(position)) {
                adapter.uncheck(position);

            } else {
                adapter.check(position);
            }

            adapter.notifyDataSetChanged();

        }
    };


    /**
     * Holds the dialog's lists by reference, so check and uncheck change the dialog's own
     * checkedStates. getItem returns null and getItemId returns 0, so callers work with positions
     * only.
     */
    public final static class MultiChoiceAdapter extends BaseAdapter {

        private Context context;
        private List<CharSequence> items;
        private List<CharSequence> secondaryItems;
        private List<Boolean> checkedStates;

        public MultiChoiceAdapter(Context context, List<CharSequence> items, List<CharSequence> secondaryItems, List<Boolean> checkedStates) {
            this.context = context;
            this.items = items;
            this.secondaryItems = secondaryItems;
            this.checkedStates = checkedStates;
        }

        public final int getCount() {
            return items.size();
        }

        public final Object getItem(int position) {
            return null;
        }

        public final long getItemId(int position) {
            return 0;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            // Positions beyond a list's size resolve to null or false, so having fewer secondary
            // texts than items just hides summary2.
            CharSequence item = (items == null || items.size() <= position) ? null : items.get(position);
            CharSequence secondaryItem = (secondaryItems == null || secondaryItems.size() <= position) ? null : secondaryItems.get(position);
            boolean checkedStatus = (checkedStates == null || checkedStates.size() <= position) ? false : checkedStates.get(position);

            // Rows are inflated only when no recycled view is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.multiple_choicce_layout, null);
            }

            TextView summary1 = convertView.findViewById(R.id.summary1);
            if(item == null) {
                summary1.setVisibility(View.GONE);
            } else {
                summary1.setText(item);
            }

            TextView summary2 = convertView.findViewById(R.id.summary2);
            if(secondaryItem == null) {
                summary2.setVisibility(View.GONE);
            } else {
                summary2.setText(secondaryItem);
            }

            ImageView imageView = convertView.findViewById(R.id.image_flag);
            // A checked position gets the selected icon, and any other position gets the
            // unselected icon.
            if(checkedStatus) {
                DateUtil.setSvg(imageView, context, R.xml.selected1_icon, 24);
            } else {
                DateUtil.setSvg(imageView, context, R.xml.unselected_icon, 24);
            }

            return convertView;
        }

        /**
         * index must be within checkedStates, or the list throws.
         */
        public final void check(int index) {
            checkedStates.set(index, true);
        }

        public final void uncheck(int index) {
            checkedStates.set(index, false);
        }

        public final boolean getCheckedStatus(int index) {
            return checkedStates.get(index);
        }

    }


}
