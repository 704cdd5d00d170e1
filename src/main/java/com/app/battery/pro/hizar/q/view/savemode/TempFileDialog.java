/*
 * A confirmation dialog for deleting an app's temporary files. It shows the header, the name
 * label, the file count, a size computed from the files on disk and their paths. OK hands the node
 * and its list positions to a TempFileListener set through setListener, then dismisses. Cancel
 * only dismisses.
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

import java.io.File;

public final class TempFileDialog extends Dialog implements View.OnClickListener {
    TempFileListener listener;
    private Context context;
    /**
     * Positions in the caller's grouped list, returned unchanged to onCleanTempFile.
     */
    private int position = 0;
    private int subPosition = 0;
    private JunkItemNode content;

    public TempFileDialog(Context context, JunkItemNode junkInfo, int position, int subPosition) {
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
                if (listener != null) {
                    listener.onCleanTempFile(content, position, subPosition);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_empty_folder);
        JunkListModel info = content.getContent();

        // The size is summed from disk each time the dialog opens instead of being read from the
        // model. File.length gives 0 for a missing path, so files of 1024 and 2048 bytes plus one
        // deleted path total 3072.
        long total = 0;
        String path = "";
        for (String p : info.tempFileSet) {
            total += new File(p).length();
            // Paths are appended one per line in the same pass that sums their sizes.
            path += p + "\n";
        }
        TextView total_view = findViewById(R.id.size_text);
        // size_tag, contains_tag and name_tag are HTML-formatted labels wrapping the formatted
        // value.
        total_view.setText(Html.fromHtml(getContext().getString(R.string.size_tag, DateUtil.valueToDiskSize(total))));
        ((TextView) findViewById(R.id.path_text)).setText(path);

        ((TextView)findViewById(R.id.contain_text)).setText(
                Html.fromHtml(
                        getContext().getString(
                                R.string.contains_tag,
                                getContext().getString(
                                        R.string.empty_contains,
                                        ""+info.tempFileSet.size()
                                )
                        )
                )
        );
        ((TextView)findViewById(R.id.name_text)).setText(
                Html.fromHtml(
                        getContext().getString(
                                R.string.name_tag,
                                getContext().getString(
                                        R.string.tempFiles
                                )
                        )
                )
        );
        ( (TextView)findViewById(R.id.header_text) ).setText(info.appName);

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    /**
     * Without a listener, OK only closes the dialog.
     */
    public final void setListener(TempFileListener l) {
        this.listener = l;
    }

    public interface TempFileListener {
        public void onCleanTempFile(JunkItemNode junkInfo, int position, int subPosition);
    }
}
