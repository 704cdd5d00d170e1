package com.app.battery.pro.hizar.q.model.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.battery.pro.hizar.q.view.PinnedHeaderListView;

/**
 * Represents an abstract {@link BaseAdapter} that makes a {@link PinnedHeaderListView} appears in sectioned
 * list mode, with section headers, items and subitems.<br/>
 * <br/>
 * Subclasses of <code>SectionedListAdapter</code> are expected to provide adapter data in the abstract
 * methods.
 */
public abstract class SectionedListAdapter extends BaseAdapter implements PinnedHeaderListView.SectionAdapter {

    /**
     * These values are also what positionTypes stores. SparseIntArray.get returns 0 for a missing
     * key, which equals SECTION_HEADER_TYPE, so an unmapped position reads as a header.
     */
    protected static int SECTION_HEADER_TYPE = 0;
    protected static int ITEM_TYPE = 1;
    protected static int SUBITEM_TYPE = 2;

    protected PinnedHeaderListView listView = null;
    /**
     * Both maps are filled only by getCount and cleared by the notify methods, so position lookups
     * are valid only after getCount has run on the current data.
     */
    protected SparseIntArray positionTypes = null;
    protected SparseArray<int[]> positionIndexes = null;
    // The subview click listener
    PinnedHeaderListView.SubViewClickListener subViewClickListener = null;

    /**
     * Constructs a new <code>SectionedListAdapter</code>.
     */
    public SectionedListAdapter() {
        super();
        positionTypes = new SparseIntArray();
        positionIndexes = new SparseArray<int[]>();
    }

    /*
     * Counts headers, items and subitems and records the type and the
     * (section, item, subitem) indexes of every list position.
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public final int getCount() {
        // Rows are laid out depth first: header, then each item followed by its subitems. Example:
        // section 0 has two items, the first with one subitem, and section 1 has none. That gives
        // header 0, item 1, subitem 2, item 3, header 4, and a count of 5.
        int position = 0;
        for (int sectionPos = 0, sectionCount = getSectionCount(); sectionPos < sectionCount; sectionPos++) {
            // Section header
            positionTypes.put(position, SECTION_HEADER_TYPE);
            // -1 marks a level the row does not have: headers have no item or subitem, and items
            // have no subitem.
            positionIndexes.put(position, new int[]{
                    sectionPos, -1, -1
            });

            // Section items
            for (int itemPos = 0, itemCount = getCountForSection(sectionPos); itemPos < itemCount; itemPos++) {
                ++position;
                positionTypes.put(position, ITEM_TYPE);
                positionIndexes.put(position, new int[]{
                        sectionPos, itemPos, -1
                });

                // Item subitems
                for (int subitemPos = 0, subitemCount = getSubItemCountForSectionAndItem(sectionPos, itemPos); subitemPos < subitemCount; subitemPos++) {
                    ++position;
                    positionTypes.put(position, SUBITEM_TYPE);
                    positionIndexes.put(position, new int[]{
                            sectionPos, itemPos, subitemPos
                    });
                }
            }
            // This steps past the section's last row, so the next header gets a new position and
            // the final value equals the total row count.
            ++position;
        }

        return position;
    }

    /**
     * Gets the position in this section for a list position in the overall list that may contain section positions.
     * 
     * @param position the position in the overall list
     * @return the prosition within this section
     */
    public int getPositionInSectionForPosition(int position) {
        // Returns -1 for header rows and for positions that are not mapped.
        int[] indexes = positionIndexes.get(position);
        if (indexes != null) {
            return indexes[1];
        }
        return -1;
    }

    /**
     * Gets the subitem position in this section for a list position in the overall list that may contain section positions.
     * 
     * @param position the position in the overall list
     * @return the subitem position within its item
     */
    public int getSubitemPositionInSectionAndItemForPosition(int position) {
        int[] indexes = positionIndexes.get(position);
        if (indexes != null) {
            return indexes[2];
        }
        return -1;
    }

    /**
     * Gets the number of sections to show in this adapter.
     * 
     * @return the number of sections to show in the adapter
     */
    public abstract int getSectionCount();

    @Override
    public final int getSectionForPosition(int position) {
        // A position that is not mapped falls back to section 0, not -1.
        int[] indexes = positionIndexes.get(position);
        if (indexes != null) {
            return indexes[0];
        }
        return 0;
    }

    /**
     * Gets the number if items in the given section
     * 
     * @param section the section number
     * @return the number of items in the given section
     */
    public abstract int getCountForSection(int section);

    /**
     * Get the number if subitems in the given section and item
     * 
     * @param section the section number
     * @param item the item number
     * @return the number of items in the given section and item
     */
    public abstract int getSubItemCountForSectionAndItem(int section, int item);

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        // Implementations receive -1 for the levels a row lacks, such as the item index on headers
        // and the subitem index on items.
        int section = getSectionForPosition(position);
        int positionInSection = getPositionInSectionForPosition(position);
        int subItemPosition = getSubitemPositionInSectionAndItemForPosition(position);
        return getItem(section, positionInSection, subItemPosition);
    }

    /**
     * Gets an item from an adapter
     * @param section the section number
     * @param position the item number
     * @param subItemPosition the subitem number
     * @return the item
     */
    public abstract Object getItem(int section, int position, int subItemPosition);

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position), getSubitemPositionInSectionAndItemForPosition(position));
    }

    /**
     * Gets a long ID representing the item in the position.
     * @param section the section number
     * @param position the item number
     * @param subItemPosition the subitem number
     * @return a long ID uniquely representing the item in the position.
     */
    public abstract long getItemId(int section, int position, int subItemPosition);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSubitemView(int section, int position, int subItemPosition, View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A position that is not mapped reads as 0 and is drawn as a header.
        int itemViewType = positionTypes.get(position);
        if (itemViewType == SECTION_HEADER_TYPE) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        } else if (itemViewType == ITEM_TYPE) {
            return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
        } else {
            // Every type other than header or item is sent to the subitem view.
            return getSubitemView(getSectionForPosition(position), getPositionInSectionForPosition(position), getSubitemPositionInSectionAndItemForPosition(position),
                    convertView, parent);
        }
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        // All section headers share view type 0.
        return 0;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return positionTypes.get(position) == SECTION_HEADER_TYPE;
    }

    /**
     * Notifies all the listeners that the data set has changed.
     */
    @Override
    public void notifyDataSetChanged() {
        // Clears both maps before notifying, so the next getCount rebuilds them from the new data.
        positionTypes.clear();
        positionIndexes.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Notifies all the listeners that the data set has been invalidated.
     */
    @Override
    public void notifyDataSetInvalidated() {
        positionTypes.clear();
        positionIndexes.clear();
        super.notifyDataSetInvalidated();
    }

    /**
     * Sets the listView using by this adapter
     * @param listView the listView
     */
    public void setListView(PinnedHeaderListView listView) {
        this.listView = listView;
    }

    /**
     * Gets the {@link PinnedHeaderListView} using by this adapter, null if not set
     * @return the {@link PinnedHeaderListView} using by this adapter, null if not set
     */
    public PinnedHeaderListView getListView() {
        return listView;
    }

    /**
     * On sub view click listener
     * 
     * @param subViewClickListener
     */
    public void setOnSubViewClickListener(PinnedHeaderListView.SubViewClickListener subViewClickListener) {
        this.subViewClickListener = subViewClickListener;
    }
}
