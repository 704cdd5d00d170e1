/*
 * A dialog that shows one of two guide texts, chosen by whether PermissionHelper.isMiui() reports
 * true, under a cancel and an ok button. Both buttons go through the shared onClick, which closes
 * the dialog and passes the choice to an optional PopupListener set through setListener.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.PermissionHelper;

public final class GuideDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PopupListener listener;

    public GuideDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Views are told apart by id, and a click from any other view does nothing.
        switch (view.getId()) {
            // Cancel dismisses first and then tells the listener, if one is set.
            case R.id.cancel_button:
                dismiss();
                if (this.listener != null) {
                    this.listener.onPopupWindowCancel();
                    return;
                }
                return;
            // Ok tells the listener before dismissing, which is the reverse of the cancel order.
            case R.id.ok_button:
                if (this.listener != null) {
                    this.listener.openPopupWindow();
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because until then those ids
        // return null.
        setContentView(R.layout.dialog_setting_guild_popup);
        ((TextView) findViewById(R.id.content_text)).setText(PermissionHelper.isMiui() ? R.string.popup_tips5 : R.string.popup_tips3);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(17170445);
    }

    /**
     * Can be set before or after showing; while it is null, both buttons only dismiss.
     */
    public final void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public interface PopupListener {
        void onPopupWindowCancel();

        void openPopupWindow();
    }
}
