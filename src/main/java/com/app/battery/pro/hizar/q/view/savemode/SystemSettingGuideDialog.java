/*
 * A two-button guide dialog on a fixed layout. Cancel and ok share one onClick, which dismisses
 * the dialog and reports the choice to an optional SystemSettingListener.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;

public final class SystemSettingGuideDialog extends Dialog implements View.OnClickListener {
    private SystemSettingListener listener;
    private Context context;

    public SystemSettingGuideDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The handler branches on view id, and clicks from other views are ignored.
        switch (view.getId()) {
            // Cancel dismisses first and then notifies the listener, if any.
            case R.id.cancel_button:
                dismiss();
                if (this.listener != null) {
                    this.listener.onSystemSettingCancel();
                    return;
                }
                return;
            // Ok notifies the listener first and then dismisses.
            case R.id.ok_button:
                if (this.listener != null) {
                    this.listener.opensystemsting();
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
        // The layout has to be in place before the button lookups that follow.
        setContentView(R.layout.dialog_setting_guild);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(17170445);
    }

    /**
     * While no listener is set, both buttons only close the dialog.
     */
    public final void setListener(SystemSettingListener systemSettingListener) {
        this.listener = systemSettingListener;
    }

    public interface SystemSettingListener {
        void onSystemSettingCancel();

        void opensystemsting();
    }
}
