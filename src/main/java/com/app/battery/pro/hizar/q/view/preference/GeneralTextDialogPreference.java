/*
 * Preference that opens a GeneralTextDialog on click, using the preference's own title and summary
 * as the dialog's title and body.
 */
package com.app.battery.pro.hizar.q.view.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.preference.Preference;

public class GeneralTextDialogPreference extends Preference {

    private String title;
    private String content;
    private Dialog dialog;
    private Context context;
    private GeneralTextDialog.ConfirmListener listener;

    protected GeneralTextDialogPreference(){super(null);}

    public GeneralTextDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // String.valueOf turns a missing title or summary into the text "null".
        this.title = String.valueOf(getTitle());
        this.content = String.valueOf(getSummary());
    }

    @Override
    protected void onClick() {
        super.onClick();

        /* If the dialog already displayed, do nothing. */
        if(dialog != null && dialog.isShowing()) {
            return; // Directly return
        }

        // We need a Activity here to show this dialog.
        Activity activity = (Activity) getContext();

        // The dialog is built once and reused, so it keeps the title, content and listener
        // captured on the first click; setmListener must therefore be called before that click.
        if(dialog == null) {
            dialog = new GeneralTextDialog(context, title, content, listener);
        }
        // Showing is skipped while the activity is finishing, and exceptions from show are only
        // printed.
        if(!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return;
    }


    public void setmListener(GeneralTextDialog.ConfirmListener listener) {
        this.listener = listener;
    }



}
