/*
 * Shows a confirmation dialog for one app's junk cache entry: its icon, description, size and a
 * capped list of its paths. The caller builds it with the node, the detail record and three
 * indices, sets a RegexCacheDetailListener, then shows it. onCreate fills the views from those
 * stored fields. OK passes the same five values back unchanged to the listener and then closes;
 * Cancel only closes. The indices are carried through only so the caller can find the entry again.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public final class AppCacheDialog extends Dialog implements View.OnClickListener{
    /**
     * Called only from the OK button, with exactly the values given to the constructor.
     */
    public interface RegexCacheDetailListener{
        public void onCleanCacheDetail(JunkItemNode cacheItem, 
                JunkListDetail info, int type, int childIndex, int itemIndex);
    }
    private JunkItemNode cacheItem;
    private JunkListDetail info;
    RegexCacheDetailListener listener;
    private Context context;
    private int type = 0;
    private int childIndex = 0;
    private int itemIndex = 0;
    // most paths listed in the dialog
    int maxShown = 50;
    public AppCacheDialog(Context context, JunkItemNode item, 
            JunkListDetail info, int type, int childIndex, int itemIndex) {
        super(context, R.style.ProcessCleanDialog);
        // The transparent window background keeps the platform's default dialog frame from being
        // drawn behind the custom layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.cacheItem = item;
        this.info = info;
        this.type = type;
        this.childIndex = childIndex;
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
            // A null listener is allowed; OK then only dismisses.
            if (listener != null) {
                listener.onCleanCacheDetail(cacheItem, info, type, childIndex, itemIndex);
            }
            dismiss();
            break;
        }
    }
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_cache_regex_detail);
        ImageView icon = findViewById(R.id.junk_app_icon);
        // Falls back to the platform's default app icon when no icon is found for the package
        // name.
        Drawable app = DateUtil.getPackageIcon(getContext(), cacheItem.getContent().packageName);
        if (app != null) {
            icon.setImageDrawable(app);
        } else {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        
        TextView head = findViewById(R.id.header_text);
        head.setText(info.memo);
        TextView size = findViewById(R.id.size_text);
        size.setText(getContext().getString(R.string.size_content, 
                DateUtil.valueToDiskSize(info.size)));
        TextView path = findViewById(R.id.path_text);
        path.setVisibility(View.VISIBLE);
        // Caps how many entries are read: with 80 paths only indexes 0 to 49 are read, while with
        // 10 paths all 10 are.
        int len = info.pathList.size();
        if (len > maxShown) {
            len = maxShown;
        }
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String tmp = info.pathList.get(i);
            // Null entries are skipped but still count toward the cap, so fewer than maxShown
            // lines can appear.
            if (null != tmp) {
                paths.append(tmp + "\n");
            }
        }
        // Every path, including the last, ends with a newline, and the builder's text is formatted
        // into the path template string.
        path.setText(getContext().getString(R.string.apk_detail_path, paths));
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        
    }
    public final void setListener(RegexCacheDetailListener listener) {
        this.listener = listener;
    }
}
