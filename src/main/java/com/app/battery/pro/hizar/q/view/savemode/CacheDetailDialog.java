/*
 * Shows a confirmation dialog for one cache entry that has a single path: app icon, description,
 * size and that path. The constructor stores the node, the detail record and three indices, and
 * onCreate renders them once the dialog is shown. OK forwards those five values unchanged to the
 * CacheDetailListener, if one was set, and then dismisses. Cancel only dismisses.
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

public final class CacheDetailDialog extends Dialog implements View.OnClickListener {
    public interface CacheDetailListener {
        void onCleanCacheDetail(JunkItemNode cacheItem,
                JunkListDetail info, int type, int childIndex, int itemIndex);
    }

    private JunkItemNode cacheItem;
    private JunkListDetail info;
    CacheDetailListener listener;
    private int type = 0;
    private int childIndex = 0;
    private int itemIndex = 0;
    private Context context;

    public CacheDetailDialog(Context context, JunkItemNode item,
            JunkListDetail info, int type, int childIndex, int itemIndex) {
        super(context, R.style.ProcessCleanDialog);
        // The transparent window background keeps the default dialog frame from being drawn behind
        // the custom layout.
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
            // Without a listener, OK behaves like Cancel.
            if (listener != null) {
                listener.onCleanCacheDetail(cacheItem, info, type, childIndex,
                        itemIndex);
            }
            dismiss();
            break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_junk_cache_detail);
        ImageView icon = findViewById(R.id.junk_app_icon);
        // systemType decides which package supplies the icon. A value of 1 takes the package name
        // from the detail record; any other value takes it from the node's content.
        Drawable app = DateUtil.getPackageIcon(
                getContext(),
                cacheItem.getContent().systemType == 1 ? info.pkgName
                        : cacheItem.getContent().packageName);
        // Falls back to the platform's default app icon when the lookup returns null.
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
        // Only the single info.path is shown, with no cap and no null filtering, unlike a path
        // list.
        path.setText(getContext().getString(R.string.apk_detail_path, info.path));
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
    }

    public final void setListener(CacheDetailListener listener) {
        this.listener = listener;
    }
}
