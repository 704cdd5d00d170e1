/*
 * A confirmation dialog for cleaning an app's residual files. It shows the app name, an
 * HTML-formatted explanation, the size and the list of residual paths. OK passes the node and its
 * list positions to a ResidualListener set through setListener, then dismisses. Cancel only
 * dismisses.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public final class ResidualDialog extends Dialog implements View.OnClickListener {
    ResidualListener listener;
    private Context context;
    /**
     * Positions in the caller's grouped list, returned unchanged to onCleanResidual.
     */
    private int position = 0;
    private int subPosition = 0;
    private JunkItemNode content;

    public ResidualDialog(Context context, JunkItemNode junkInfo, int position, int subPosition) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content = junkInfo;
        this.position = position;
        this.subPosition = subPosition;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.ok_button:
                // With no listener, OK only closes the dialog.
                if (listener != null) {
                    listener.onCleanResidual(content, position, subPosition);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_residual);
        // The explanation string is run through Html.fromHtml, so markup in
        // residual_dialog_content renders, with the app name as its argument.
        JunkListModel info = content.getContent();

        ((TextView) findViewById(R.id.header_text)).setText(info.appName);
        ((TextView) findViewById(R.id.content_text)).setText(
                Html.fromHtml(
                        getContext().getString(
                                R.string.residual_dialog_content,
                                info.appName
                        )
                )
        );
        ((TextView) findViewById(R.id.size_text)).setText(
                getContext().getString(
                        R.string.size_content,
                        DateUtil.valueToDiskSize(info.size)
                )
        );
        // One path per line, each newline-terminated. The paths are read from the node again
        // rather than from info, which is the same model.
        TextView pathView = findViewById(R.id.path_text);
        StringBuilder builder = new StringBuilder();
        for (String path : content.getContent().junkResidualPathList) {
            builder.append(path + "\n");
        }
        pathView.setText(builder);

        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /**
     * Must be called before OK is tapped for the clean request to reach the caller.
     */
    public final void setListener(ResidualListener l) {
        this.listener = l;
    }

    public interface ResidualListener {
        public void onCleanResidual(JunkItemNode junkInfo, int position, int subPosition);
    }
}
