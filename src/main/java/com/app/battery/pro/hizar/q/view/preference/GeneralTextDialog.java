/*
 * Shows a title, a body text and a single OK button. Texts are kept in fields and bound in
 * onCreate, after setContentView has created the views. Tapping OK calls the optional
 * ConfirmListener and then dismisses.
 */
package com.app.battery.pro.hizar.q.view.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;

public final class GeneralTextDialog extends Dialog {

    public GeneralTextDialog(Context context, String title, String content, GeneralTextDialog.ConfirmListener listener) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.titleText = title;
        this.contentText = content;
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_general_text_layout);

        okView = this.findViewById(R.id.ok_tv);
        contentView = findViewById(R.id.dialog_content);
        titleView = findViewById(R.id.dialog_title);

        contentView.setText(contentText);
        titleView.setText(titleText);

        // The listener runs before dismiss; closing the dialog any other way, such as with back,
        // does not call it.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(listener != null) {
                    listener.onclick();
                }
                GeneralTextDialog.this.dismiss();
            }
        });
    }

    private Context context;

    private TextView titleView;
    private TextView contentView;
    private TextView okView;

    private String titleText;
    private String contentText;

    private GeneralTextDialog.ConfirmListener listener;

    /**
     * Callback fired when the OK button is tapped.
     */
    public interface ConfirmListener {
        void onclick();
    }

}
