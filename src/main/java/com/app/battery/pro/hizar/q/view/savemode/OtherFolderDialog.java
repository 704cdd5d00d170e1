/*
 * A confirmation dialog for cleaning one group of "other" cache folders of a junk item. It shows
 * the app name, the total size, a folder count and a collapsible list of the folder paths. OK
 * hands the node and its two list positions to an OtherFolderListener set through setListener and
 * then closes. Cancel just closes. A single onClick handles the expand label and both buttons,
 * keyed by view id.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public final class OtherFolderDialog extends Dialog implements View.OnClickListener {
    OtherFolderListener listener;
    private Context context;
    /**
     * The node's position and sub-position in the caller's grouped list, passed back unchanged to
     * onCleanOtherFolder.
     */
    private int position = 0;
    private int subPosition = 0;
    private JunkItemNode content;
    /**
     * Whether the path list is shown. onCreate resets it to false to match path_layout, which
     * starts hidden.
     */
    private boolean expanded = false;
    private ImageView expandIcon;

    public OtherFolderDialog(Context context, JunkItemNode junkInfo, int position, int subPosition) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content = junkInfo;
        this.context = context;
        this.position = position;
        this.subPosition = subPosition;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.expand_label:
                View pathLayout;
                // The arrow points up while the paths are visible and down while they are hidden,
                // then the flag flips for the next tap.
                if (expanded) {
                    DateUtil.setSvg(expandIcon, context, R.xml.down_arrow_icon, 24);
                    pathLayout = findViewById(R.id.path_layout);
                    pathLayout.setVisibility(View.GONE);
                } else {
                    DateUtil.setSvg(expandIcon, context, R.xml.up_arrow_icon, 24);
                    pathLayout = findViewById(R.id.path_layout);
                    pathLayout.setVisibility(View.VISIBLE);
                }
                expanded = !expanded;
                break;
            case R.id.ok_button:
                // The clean request reaches the listener before the dialog closes. With no
                // listener set, OK only dismisses.
                if (listener != null) {
                    listener.onCleanOtherFolder(content, position, subPosition);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_other_cache);
        JunkListModel info = content.getContent();
        expanded = false;

        TextView cacheName = findViewById(R.id.junk_cache_name);
        cacheName.setText(info.appName);
        ((TextView) findViewById(R.id.total_size_text)).setText(
                getContext().getString(
                        R.string.size_content,
                        Formatter.formatFileSize(getContext(), info.size)
                )
        );

        TextView oper = findViewById(R.id.operation_text);
        ImageView ic = findViewById(R.id.img_operation);
        // A failure while drawing the details icon is ignored so the rest of the dialog still
        // fills in.
        try {
            DateUtil.setSvg(ic, context, R.xml.details_icon, 24);
        } catch (Exception e) {}
        // The plural string is used for more than one folder. Zero or one uses the singular
        // string, which is still passed the count.
        oper.setText(
                info.otherCacheFolderSet.size() > 1
                        ? getContext().getString(
                        R.string.contains_folders,
                        info.otherCacheFolderSet.size()
                )
                        : getContext().getString(
                        R.string.contains_one_folder,
                        info.otherCacheFolderSet.size()
                )
        );
        // Each path ends with a newline, so the text ends with an empty line.
        StringBuilder builder = new StringBuilder();
        for (String path : info.otherCacheFolderSet) {
            builder.append(path + "\n");
        }
        ((TextView) findViewById(R.id.path_text)).setText(builder);

        findViewById(R.id.path_layout).setVisibility(View.GONE);
        expandIcon = findViewById(R.id.expand_text);
        // The expand control is wired only when there is at least one folder. With an empty set,
        // its icon is hidden and the path list stays gone.
        if (info.otherCacheFolderSet.size()>0) {
            DateUtil.setSvg(expandIcon, context, R.xml.down_arrow_icon, 24);
            findViewById(R.id.expand_label).setOnClickListener(this);
        } else {
            expandIcon.setVisibility(View.GONE);
        }

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    /**
     * Must be set before OK is tapped for the clean request to be delivered.
     */
    public final void setListener(OtherFolderListener l) {
        this.listener = l;
    }

    public interface OtherFolderListener {
        public void onCleanOtherFolder(JunkItemNode junkInfo, int position, int subPosition);
    }
}
