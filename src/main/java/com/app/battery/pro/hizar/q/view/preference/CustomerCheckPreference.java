/*
 * Two-state preference whose row shows a SwitchView in place of a checkbox and picks its summary
 * by state. Its constructors read the summary-on text, the summary-off text and the
 * disable-dependents flag from the CheckBoxPreference styleable. On bind, the switch is set from
 * isChecked. The summary view then shows the state-specific text, falls back to the plain summary,
 * and is hidden when neither text is non-empty.
 */
package com.app.battery.pro.hizar.q.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.view.SwitchView;

public class CustomerCheckPreference extends TwoStatePreference{

	private Context context;
	
	public CustomerCheckPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		
		readAttributes(attrs);
	}

	public CustomerCheckPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		readAttributes(attrs);
	}
	
	private void readAttributes(AttributeSet attrs) {
		if(attrs != null) {
			// Indexes 0, 1 and 2 are read as the summary-on text, the summary-off text and the
			// disable-dependents flag.
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference);
			setSummaryOn(a.getString(0));
			setSummaryOff(a.getString(1));

            // With true, dependent preferences are disabled while this one is checked; the default
            // is false.
            setDisableDependentsState(a.getBoolean(2, false));
            a.recycle();
		}

	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Checkbox
        SwitchView switchView = view.findViewById(R.id.switch_view);
        // Layouts without a switch_view skip the switch update.
        if (switchView != null) {
        	switchView.setOpened(isChecked());
		}

        // Summary
        TextView summaryView = view.findViewById(android.R.id.summary);

        if(summaryView == null) {
        	return;
        }

        boolean isSummarySet = false;

        // Set summary by checkbox status
        if(isChecked() && !TextUtils.isEmpty(getSummaryOn())) {
        	CharSequence summary = getSummaryOn();
        	summaryView.setText(summary);
        	isSummarySet = true;

        } else if(!isChecked() && !TextUtils.isEmpty(getSummaryOff())) {
        	CharSequence summary = getSummaryOff();
        	summaryView.setText(summary);
        	isSummarySet = true;

        }

        // Set summary by attributes
        if(!isSummarySet) {
        	CharSequence summary = getSummary();

        	// Set summary
        	if(!TextUtils.isEmpty(summary)) {
        		summaryView.setText(summary);
        		isSummarySet = true;

        	}
        }

        // Hide or show summary
        int newVisibility = View.GONE;
        if(isSummarySet) {
        	newVisibility = View.VISIBLE;
        }

        if(newVisibility != summaryView.getVisibility()) {
        	summaryView.setVisibility(newVisibility);
        }
	}



}
