/*
 * Restyles a preference category header when it is bound. The view gets a white background. If the
 * view is a TextView, it also gets wrap-content width, a height from the category_height
 * dimension, 16dp horizontal padding, 14dip text and the title color resource.
 */
package com.app.battery.pro.hizar.q.view.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public class BatteryPreferenceCategory extends PreferenceCategory{

    public BatteryPreferenceCategory(Context context) {
        super(context);
    }

    public BatteryPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        view.setBackgroundColor(Color.parseColor("#ffffff"));

        if(view instanceof TextView) {
            TextView text = ((TextView) view);

            // The existing layout params are changed in place and then reassigned, so the new
            // width and height take effect.
            ViewGroup.LayoutParams layoutParams = text.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.category_height);

            text.setPadding(DateUtil.dpToPx(getContext(), 16), 0, DateUtil.dpToPx(getContext(), 16), 0);
            // Using dip units keeps the size independent of the user's font scale.
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            text.setTextColor(getContext().getResources().getColor(R.color.model_text_title_color_88));
            text.setLayoutParams(layoutParams);
        }

    }


}
