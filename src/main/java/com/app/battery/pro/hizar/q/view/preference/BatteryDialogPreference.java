/*
 * Stores one string chosen from a list of entry values and edits it through a dialog. XML
 * attributes supply the mode, title, entry values and the texts shown for each entry. A click
 * builds a SingleChoiceDialog (mode 0) or a MultiChoiceDialog (mode 1) that is preselected from
 * the current value. On dismiss, the checked index or indexes are mapped back to entry values and
 * passed to setValue. setValue persists the string, notifies the change listener and, in single
 * mode, updates the summary. In multiple mode the value is a comma-joined list of entry values,
 * and summaries must be indexed in parallel with entryValues.
 */
package com.app.battery.pro.hizar.q.view.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.battery.pro.hizar.core.settings.NotifRefreshEvent;
import com.app.battery.pro.hizar.q.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryDialogPreference extends Preference implements DialogInterface.OnDismissListener {

    /**
     * The dialog currently open, or null; it is cleared on dismiss so every click builds a fresh
     * dialog from the current value.
     */
    private Dialog dialog;

    /**
     * 0 means single choice and 1 means multiple choice; any other value makes showDialog throw.
     */
    private int mode = 0; // Single Choicce or Multiple Choice

    private String title = null;
    /**
     * Texts listed in the dialog and used as the summary in single mode, indexed the same way as
     * entryValues.
     */
    private CharSequence[] summaries = null;
    private CharSequence[] secondarySummaries = null;

    private String value = null;
    /**
     * Ensures the first setValue call persists even when the new value equals the starting null.
     */
    private boolean valueSet;

    private CharSequence[] entryValues = null;

    private int resourceId = 0;
    private Context context;

    public BatteryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        readAttributes(attrs);
    }

    public BatteryDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        readAttributes(attrs);
    }

    /**
     * Splits the comma-joined value and maps each part to its entry index; with entries [a,b,c],
     * "a,c" gives [0,2], an unknown part gives -1, and a null value gives an empty list.
     */
    private List<Integer> getValueIndexes() {
        List<Integer> indexes = new ArrayList<Integer>();

        String string = value;

        if(value != null) {
            String[] values = string.split(",");
            for(String value : values) {
                indexes.add(findIndexOfValue(value));
            }
        }

        return indexes;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BatteryDialogPreference);
            // Attribute indexes follow the order of R.styleable.BatteryDialogPreference: 0 mode, 1
            // title, 2 entry values, 3 summaries, 4 secondary summaries, 5 resource id.
            mode = a.getInt(0, 0);
            summaries = a.getTextArray(3);
            secondarySummaries = a.getTextArray(4);
            title = a.getString(1);
            entryValues = a.getTextArray(2);
            resourceId = a.getResourceId(5, 0);
            a.recycle();
        }
    }

    /**
     * Returns the index of the given value (in the entry values array).
     *
     * @param value The value whose index should be returned.
     * @return The index of the value, or -1 if the value does not exist.
     */
    public int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            // Searches from the end, so with duplicate entry values the last matching index is
            // returned.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getValueIndex() {
        return findIndexOfValue(value);
    }

    @Override
    protected void onClick() {

        /* If the dialog already displayed, do nothing. */
        if(dialog != null && dialog.isShowing()) {
            return;
        }

        /* Show the dialog */
        showDialog(null);

    }

    /**
     * In single mode an unchecked index of -1 falls back to 0, so a value is always stored, and a
     * NotifRefreshEvent is posted on the default EventBus. Multiple mode joins the checked entries
     * in ascending index order; if nothing is checked the value becomes "".
     */
    public void onDismiss(DialogInterface dialog) {
        if(mode == 0) { // Single Choice mode
            int checkedIndex = ((SingleChoiceDialog) dialog).getCheckedIndex();
            if(checkedIndex == -1) checkedIndex = 0;

            /* Update the summary showed on the item*/
            setValue(entryValues[checkedIndex].toString());

            de.greenrobot.event.EventBus.getDefault().post(new NotifRefreshEvent());

        } else { // Multiple Choice mode
            List<Integer> checkedIndexes = ((MultiChoiceDialog) dialog).getCheckedIndexes();

            String value = "";

            for(int i = 0; i < checkedIndexes.size(); i ++) {
                // For example, checked [0,2] over entries [a,b,c] builds "a,c", with a comma only
                // between items.
                value = value + entryValues[checkedIndexes.get(i)].toString();

                if(i < checkedIndexes.size() - 1) {
                    value = value + ",";
                }
            }

            setValue(value);

        }

        // Cleared so the next onClick builds a new dialog instead of returning early.
        this.dialog = null;
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        // When restoring, reads the persisted string, falling back to the current value; otherwise
        // uses the XML default.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);

    }

    public void setSummary1_array(CharSequence[] summaries) {
        this.summaries = summaries;
    }

    /**
     * Persists on the first call or on any change, but calls the listener only on a change; the
     * listener's return value is ignored, so the value is stored regardless.
     */
    public void setValue(String value) {
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            persistString(value);
            if (changed) {
                OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
                if(listener != null){
                    listener.onPreferenceChange(this, value);
                }
            }
        }

        // Update the summary showed on the item.
        if(mode == 0) {
            // Single Choice Mode.
            int valueIndex = findIndexOfValue(value);

            // A value that is not among the entries, including null, shows the first summary.
            if(valueIndex == -1) {
                setSummary(null);
                setSummary(summaries[0]);
            } else {
                setSummary(summaries[valueIndex]);
            }

        }


    }

    protected void showDialog(Bundle state) {

        // The preference's context must be an Activity, or this cast throws.
        Activity activity = (Activity) getContext();

        if (mode == 0) { // Single Choice mode
            dialog = new SingleChoiceDialog(activity, summaries, secondarySummaries, getValueIndex(), title);

        } else if (mode == 1) { // Multiple Choice mode
            dialog = new MultiChoiceDialog(activity, summaries, secondarySummaries, getValueIndexes(), title);

        } else {
            throw new RuntimeException("Choice mode is invalid.");
        }
        dialog.setOnDismissListener(this);

        // Showing is skipped while the activity is finishing; an exception from show is only
        // printed, which leaves the dialog unshown but still referenced.
        if(!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
