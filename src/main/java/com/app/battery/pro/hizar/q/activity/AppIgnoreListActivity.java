package com.app.battery.pro.hizar.q.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.model.adapter.WhiteListAdapter;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore list: whitelisted apps (with a delete button) over the other installed apps (with an
 * add button). The saver screens skip whitelisted apps.
 */
public class AppIgnoreListActivity extends StatusBarActivity implements WhiteListAdapter.WhiteListCallback {
    private final List<WhiteListBean> whiteList = new ArrayList<>();
    private final List<WhiteListBean> otherApps = new ArrayList<>();
    private WhiteListAdapter whiteListAdapter;
    private WhiteListAdapter otherAppsAdapter;
    /**
     * The row the user tapped, handed over by the adapter before it calls add or delet.
     */
    private WhiteListBean app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ignore_list);
        // The adapters keep references to the two lists, and loadApps refills those lists in
        // place. Replacing the lists would leave the adapters showing stale data.
        whiteListAdapter = new WhiteListAdapter(this, whiteList, 0);
        whiteListAdapter.setListener(this);
        otherAppsAdapter = new WhiteListAdapter(this, otherApps, 1);
        otherAppsAdapter.setListener(this);
        ((ListView) findViewById(R.id.white_list)).setAdapter(whiteListAdapter);
        ((ListView) findViewById(R.id.nowhite_list)).setAdapter(otherAppsAdapter);
        findViewById(R.id.ignore_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadApps();
    }

    /**
     * Add and delet act on this row, so the adapter must call this before either of them.
     */
    public void setAPP(WhiteListBean bean) {
        this.app = bean;
    }

    @Override
    public void add() {
        // The time of adding is stored with the whitelist entry.
        app.setTimestamp(System.currentTimeMillis());
        app.setDescription(DateUtil.getNameByPackage(this, app.getPackageinfo()));
        LocalService.getInstance().addWhiteList(app);
        // Both lists are rebuilt from storage rather than moving one row, so they always match
        // what is stored.
        loadApps();
    }

    @Override
    public void delet() {
        LocalService.getInstance().deleteWhiteList(app.getPackageinfo());
        loadApps();
    }

    private void loadApps() {
        whiteList.clear();
        otherApps.clear();
        LocalService service = LocalService.getInstance();
        List<String> whitePackages = new ArrayList<>();
        // Without the service the whitelist stays empty and every app is listed as addable.
        if (service != null) {
            whiteList.addAll(service.findAllWhiteList());
            whitePackages.addAll(service.findAllWhiteListPkgName());
        }
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // This app and whitelisted packages are kept out of the addable list, so no package
            // appears in both lists.
            if (info.packageName.equals(getPackageName()) || whitePackages.contains(info.packageName)) {
                continue;
            }
            WhiteListBean bean = new WhiteListBean();
            bean.setPackageinfo(info.packageName);
            // Type 1 marks a system app and type 2 any other app.
            bean.setType((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 2);
            otherApps.add(bean);
        }
        // Rows moved between the lists, so the icons kept by position are stale.
        whiteListAdapter.clearnDraw();
        otherAppsAdapter.clearnDraw();
        whiteListAdapter.notifyDataSetChanged();
        otherAppsAdapter.notifyDataSetChanged();
    }
}
