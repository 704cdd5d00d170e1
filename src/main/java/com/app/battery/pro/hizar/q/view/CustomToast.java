/*
 * A WindowToast whose content is an inflated layout with a close icon, shown with its own window
 * animation.
 */
package com.app.battery.pro.hizar.q.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.app.battery.pro.hizar.q.R;

public final class CustomToast extends WindowToast {
    @Override
    protected final void init(final Context context) {
        // Runs from the WindowToast constructor, before this class's constructor body, so it may
        // use only state the superclass has already set up, such as params.
        super.init(context);
        params.windowAnimations = R.style.custom_toast_anim_view;
    }

    public CustomToast(final Context context) {
        super(context);
    }

    public static CustomToast makeText(final Context context, final CharSequence text, final int duration) {
        final CustomToast toast = new CustomToast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        ImageView img_delete = view.findViewById(R.id.img_delete);
        // Tapping the close icon hides the toast at once, without waiting for the duration.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                try {
                    if (toast != null) {
                        toast.hide();
                    }
                } catch (Exception e) {

                }
            }
        });
        toast.contentView = view;
        // Used by show as the auto-hide delay in milliseconds.
        toast.duration = duration;
        return toast;
    }

}
