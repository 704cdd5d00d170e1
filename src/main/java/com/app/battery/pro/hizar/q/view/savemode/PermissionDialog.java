/*
 * Shows a two-button reminder dialog. OK opens the app permission screen through PermissionHelper
 * and then closes the dialog; Cancel only closes it. Both buttons are looked up and wired in
 * onCreate, so clicks work only after the dialog is shown.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.PermissionHelper;

public final class PermissionDialog extends Dialog implements View.OnClickListener{
    
    private Context context;
    public PermissionDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        this.context=context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    
    private View cancelButton;
    private View okButton;
    
    @Override
    public final void onClick(View v) {
        // Clicks from any view other than the two buttons reach the default case and are ignored.
        switch (v.getId()) {
        case R.id.btn_cancel:
            dismiss();
            break;
        case R.id.btn_ok:
            // The context stored at construction is passed here, not the dialog's own
            // getContext().
            PermissionHelper.openAppPremissionActivity(context);
            dismiss();
            break;

        default:
            break;
        }
    }
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_screen_save_remind);
        cancelButton=findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        okButton=findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }
}
