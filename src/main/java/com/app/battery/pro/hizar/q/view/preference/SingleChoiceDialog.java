/*
 * Lists items with a radio icon, and tapping one records its index and closes the dialog. The
 * owner reads getCheckedIndex from its dismiss listener, so the index must be set before dismiss.
 * The starting index comes from the caller; -1 means no item matches, so no radio is marked. The
 * adapter keeps its own copy of the index and is updated on each tap before it redraws.
 */
package com.app.battery.pro.hizar.q.view.preference;

import android.app.Activity;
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

import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.ListHelper;

import java.util.ArrayList;
import java.util.List;

public final class SingleChoiceDialog extends Dialog {

    private Context context;
    private ListHelper listHelper;

    private List<CharSequence> items;
    private List<CharSequence> secondaryItems;
    private int checkedIndex;
    private String title;
    private SingleChoiceAdapter adapter;

    public SingleChoiceDialog(Context context, CharSequence[] items, CharSequence[] secondaryItems, int index, String title) {
        super(context, R.style.ProcessCleanDialog);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context = context;

        this.items = new ArrayList<CharSequence>();
        // items must be non-null, while a null secondaryItems leaves that list empty.
        for (CharSequence charSequence : items) {
            this.items.add(charSequence);
        }

        this.secondaryItems = new ArrayList<CharSequence>();
        if(secondaryItems != null) {
            for(CharSequence charSequence : secondaryItems) {
                this.secondaryItems.add(charSequence);
            }
        }

        this.title = title;

        this.checkedIndex = index;

        // If the context is not an Activity or the application is not a BSApplication, the error
        // is printed and app stays null.
        try {
            app = (BSApplication)((Activity)context).getApplication();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private BSApplication app;

    /**
     * If the dialog is closed without a tap, for example with back, this still returns the
     * starting index, which may be -1.
     */
    public final int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listHelper = new ListHelper();

        setContentView(R.layout.dialog_layout);
        ListView listView = findViewById(R.id.dialog_list);
        adapter = new SingleChoiceAdapter(this.context, this.items, this.secondaryItems, this.checkedIndex);
        listView.setAdapter(adapter);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        listView.setOnItemClickListener(itemClickListener);

        // fix height of the scroll list view based on adapter
        listHelper.setListViewHeightBasedOnChildrenNumber(listView, 8);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public final void onItemClick(AdapterView parent, View view, int position, long id) {
            // The field is updated before dismiss, so the dismiss listener reads the tapped
            // position.
            checkedIndex = position;
            adapter.setCheckedIndex(checkedIndex);
            adapter.notifyDataSetChanged();

            String code = context.getResources().getConfiguration().locale.getLanguage();
            String value = items.get(position).toString();

            SingleChoiceDialog.this.dismiss();
        }
    };


    public final static class SingleChoiceAdapter extends BaseAdapter {

        private Context context;
        private List<CharSequence> items;
        private List<CharSequence> secondaryItems;
        /**
         * Position equal to this index gets the checked radio, so -1 leaves every row unchecked.
         */
        private int checkedIndex = 0;

        public SingleChoiceAdapter(Context context, List<CharSequence> items, List<CharSequence> secondaryItems, int index) {
            this.context = context;
            this.items = items;
            this.secondaryItems = secondaryItems;
            this.checkedIndex = index;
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
            // Positions beyond a list's size resolve to null, and the matching text view is
            // hidden.
            CharSequence item = (items == null || items.size() <= position) ? null : items.get(position);
            CharSequence secondaryItem = (secondaryItems == null || secondaryItems.size() <= position) ? null : secondaryItems.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.single_choice_layout, null);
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
            // Only the row at checkedIndex shows the checked radio icon; every other row shows the
            // unchecked icon.
            if(position == checkedIndex) {
                DateUtil.setSvg(imageView, context, R.xml.radio_check_icon, 24);
            } else {
                DateUtil.setSvg(imageView, context, R.xml.radio_uncheck_icon, 24);
            }

            return convertView;
        }

        public final void setCheckedIndex(int index) {
            checkedIndex = index;
        }

    }

    public static boolean enabled = false;

}
