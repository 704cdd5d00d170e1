/*
 * Shows a confirmation dialog for an app's log files, using the same layout and steps as the
 * empty-folder dialog. It lists each log path, the summed size, the file count and a "log files"
 * name label. onCreate reads everything from the node's content model when shown. OK reports the
 * node and its two indices to the LogFileListener, if set, and then dismisses; Cancel only
 * dismisses.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

import java.io.File;

public final class LogFileDialog extends Dialog implements View.OnClickListener{
    
    public interface LogFileListener{
      public void onCleanLogFile(JunkItemNode cacheItem, int typeIndex, int itemIndex);
    }
    private JunkItemNode cacheItem;
    private int typeIndex = 0;
    private int itemIndex = 0;
    LogFileListener listener;
    private Context context;
    public LogFileDialog(Context context, JunkItemNode item, int typeIndex,
            int itemIndex) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.cacheItem = item;
        this.typeIndex = typeIndex;
        this.itemIndex = itemIndex;
        this.context = context;
    }
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_button:
            dismiss();
            break;
        case R.id.ok_button:
            // Without a listener, OK just closes the dialog.
            if (listener != null) {
                listener.onCleanLogFile(cacheItem, typeIndex, itemIndex);
            }
            dismiss();
            break;
        }
        
    }
    @Override
    @SuppressWarnings("deprecation")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_empty_folder);
        JunkListModel model = cacheItem.getContent();
        TextView size = findViewById(R.id.size_text);
        long cacheSize = 0;
        String paths = "";
        // A single pass over the log-file set sums File.length() and builds the newline-separated
        // path text. An empty set gives size 0 and blank text, and a missing file adds 0.
        for(String s : model.logFileSet) {
            cacheSize += new File(s).length();
            paths += s + '\n'; 
        }
        // Html.fromHtml renders markup in the formatted string; its deprecated single-argument
        // form is why deprecation warnings are suppressed here.
        size.setText(Html.fromHtml(getContext().getString(R.string.size_tag, 
                DateUtil.valueToDiskSize(cacheSize))));
        TextView path = findViewById(R.id.path_text);
        path.setText(paths);
        TextView contain = findViewById(R.id.contain_text);
        // The count is formatted as text, for example "2" for two log files, inside the contains
        // label.
        contain.setText(Html.fromHtml(getContext().getString(R.string.contains_tag, 
                getContext().getString(R.string.empty_contains, model.logFileSet.size()+""))));
        TextView name = findViewById(R.id.name_text);
        name.setText(Html.fromHtml(getContext().getString(R.string.name_tag,
                getContext().getString(R.string.logFiles))));
        TextView head = findViewById(R.id.header_text);
        head.setText(model.appName);
        findViewById(R.id.ok_button);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }
    
    public final void setListener(LogFileListener listener) {
        this.listener = listener;
    }
}
