/*
 * A confirmation dialog for cleaning a thumbnail cache. It shows the size and the folder path of
 * the junk item. OK passes the node and its list positions to a ThumbnailListener set through
 * setListener, then dismisses. Cancel only dismisses.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public final class ThumbnailDialog extends Dialog implements View.OnClickListener {
    ThumbnailListener listener;
    /**
     * Positions in the caller's grouped list, passed back unchanged to onCleanThumbnail.
     */
    private int position = 0;
    private int subPosition = 0;
    private JunkItemNode content;
    private Context context;

    public ThumbnailDialog(Context context, JunkItemNode junkInfo, int position, int subPosition) {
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
            // The listener runs before dismissal. When none is set, OK only closes the dialog.
            case R.id.ok_button:
                if (listener != null) {
                    listener.onCleanThumbnail(content, position, subPosition);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_thumbnails);
        // The size uses the model's stored value, formatted by DateUtil.valueToDiskSize. The path
        // is the model's single path field.
        JunkListModel info = content.getContent();
        ((TextView)findViewById(R.id.size_text)).setText(
                getContext().getString(
                        R.string.size_content,
                        DateUtil.valueToDiskSize(info.size)
                )
        );
        ((TextView)findViewById(R.id.path_text)).setText(
                getContext().getString(
                        R.string.apk_detail_path,
                        info.path
                )
        );

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    /**
     * Must be set before OK is tapped for the clean request to be delivered.
     */
    public final void setListener(ThumbnailListener l) {
        this.listener = l;
    }

    public interface ThumbnailListener {
        public void onCleanThumbnail(JunkItemNode junkInfo, int position, int subPosition);
    }
}
