package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.core.dialog.CleanCounter;
import com.app.battery.pro.hizar.core.settings.CleanFinishedEvent;
import com.app.battery.pro.hizar.core.settings.CleanJunkEvent;
import com.app.battery.pro.hizar.core.settings.CleanResultEvent;
import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.model.adapter.JunkListAdapter;
import com.app.battery.pro.hizar.q.view.PinnedHeaderListView;
import com.app.battery.pro.hizar.q.view.savemode.AppCacheDialog;
import com.app.battery.pro.hizar.q.view.savemode.CacheDetailDialog;
import com.app.battery.pro.hizar.q.view.savemode.EmptyFolderDialog;
import com.app.battery.pro.hizar.q.view.savemode.LogFileDialog;
import com.app.battery.pro.hizar.q.view.savemode.OtherFolderDialog;
import com.app.battery.pro.hizar.q.view.savemode.ResidualDialog;
import com.app.battery.pro.hizar.q.view.savemode.TempFileDialog;
import com.app.battery.pro.hizar.q.view.savemode.ThumbnailDialog;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.JunkFileUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import de.greenrobot.event.EventBus;

/**
 * 垃圾清理列表。
 * Shows the sections JunkCleanActivity found (BSApplication.getJunks()) with check boxes and a
 * detail dialog per entry. A dialog's OK cleans that one entry through JunkManager
 * (CleanJunkEvent and the single clean file); the clean button cleans every checked entry
 * (CleanFinishedEvent and the clean file) and opens ResultActivity with the freed size.
 */
public class CleanActivity extends StatusBarActivity implements JunkListAdapter.OnCheckChangedListener,
        CacheDetailDialog.CacheDetailListener, AppCacheDialog.RegexCacheDetailListener,
        EmptyFolderDialog.EmptyFolderListener, LogFileDialog.LogFileListener, TempFileDialog.TempFileListener,
        OtherFolderDialog.OtherFolderListener, ResidualDialog.ResidualListener, ThumbnailDialog.ThumbnailListener {

    private ArrayList<JunkSection> junks;
    private JunkListAdapter adapter;
    private TextView junkSizeText, junkUnitText;
    // Bytes removed by single cleans from the detail dialogs
    private long cleanedSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        junks = ((BSApplication) getApplication()).getJunks();
        // Nothing to show when the process was restarted without a scan
        if (junks == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.scan_junk_start_color));
        }
        junkSizeText = findViewById(R.id.junk_size_text);
        junkUnitText = findViewById(R.id.junk_unit_text);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanAll();
            }
        });

        PinnedHeaderListView listView = findViewById(R.id.lv_junk);
        adapter = new JunkListAdapter(this, junks);
        adapter.setListView(listView);
        adapter.setOnCheckChangedListener(this);
        // A tap on the pinned header's check box toggles the whole section
        adapter.setOnSubViewClickListener(new PinnedHeaderListView.SubViewClickListener() {
            @Override
            public void onSubViewClicked(View subView, PinnedHeaderListView.SectionAdapter a, int section) {
                // The list's own adapter is passed rather than a. Position -1 stands for the whole
                // section, as in check and uncheck.
                onCheckTitleChanged(subView, adapter, section, -1);
            }
        });
        listView.setPinHeaders(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.SectionClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
                JunkSection junkSection = junks.get(section);
                if (junkSection.isOpenStatus()) {
                    junkSection.close();
                } else {
                    junkSection.open();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                showItem(section, position);
            }

            // Rows without their own click handler are the sub items (details) of an expanded entry
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // -1 means the row is not a detail of an expanded entry, so nothing opens.
                int sub = adapter.getSubitemPositionInSectionAndItemForPosition(position);
                if (sub != -1) {
                    showDetail(adapter.getSectionForPosition(position),
                            adapter.getPositionInSectionForPosition(position), sub);
                }
            }
        });
        updateSize();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // Back always returns to MainActivity and clears the screens above it, instead of going
        // back to the previous screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Entries with details expand or collapse; every other entry opens the dialog for its kind.
     */
    private void showItem(int section, int position) {
        JunkItemNode node = junks.get(section).getDisplayItems().get(position);
        JunkListModel model = node.getContent();
        if (model.displayMode == 1) {
            node.setExpandableStatus(!node.isExpandableStatus());
            adapter.notifyDataSetChanged();
            return;
        }
        // systemType is tested before junkType, so an entry with systemType 2 to 6 opens its
        // system dialog even when junkType is 3. Types 4 and 41 share one dialog.
        if (model.systemType == 2) {
            EmptyFolderDialog dialog = new EmptyFolderDialog(this, node, section, position);
            dialog.setListener(this);
            dialog.show();
        } else if (model.systemType == 3) {
            ThumbnailDialog dialog = new ThumbnailDialog(this, node, section, position);
            dialog.setListener(this);
            dialog.show();
        } else if (model.systemType == 4 || model.systemType == 41) {
            OtherFolderDialog dialog = new OtherFolderDialog(this, node, section, position);
            dialog.setListener(this);
            dialog.show();
        } else if (model.systemType == 5) {
            LogFileDialog dialog = new LogFileDialog(this, node, section, position);
            dialog.setListener(this);
            dialog.show();
        } else if (model.systemType == 6) {
            TempFileDialog dialog = new TempFileDialog(this, node, section, position);
            dialog.setListener(this);
            dialog.show();
        } else if (model.junkType == 3) {
            ResidualDialog dialog = new ResidualDialog(this, node, section, position);
            dialog.setListener(this);
            dialog.show();
        } else {
            // A single cache path: shown as one detail of itself, cleaned as the whole entry
            JunkListDetail info = new JunkListDetail();
            info.memo = model.appName;
            info.size = model.size;
            info.path = model.path;
            info.pkgName = model.packageName;
            // sub -1 makes the dialog's OK clean the whole entry in cleanOne.
            CacheDetailDialog dialog = new CacheDetailDialog(this, node, info, section, position, -1);
            dialog.setListener(this);
            dialog.show();
        }
    }

    private void showDetail(int section, int position, int sub) {
        JunkItemNode node = junks.get(section).getDisplayItems().get(position);
        JunkListDetail info = node.getExpandableDiaplayContent().get(sub);
        if (info.isRegex) {
            AppCacheDialog dialog = new AppCacheDialog(this, node, info, section, position, sub);
            dialog.setListener(this);
            dialog.show();
        } else {
            CacheDetailDialog dialog = new CacheDetailDialog(this, node, info, section, position, sub);
            dialog.setListener(this);
            dialog.show();
        }
    }

    /**
     * Cleans one entry (sub == -1) or one detail of an entry. The entry written to the single clean
     * file holds only what is cleaned; JunkManager drops the same indexes from its own results.
     */
    private void cleanOne(int section, int position, int sub) {
        JunkSection junkSection = junks.get(section);
        // The section, position and sub indexes are the ones the dialog was built with. The
        // CleanJunkEvent below posts the same values, so they must be read before any removal.
        JunkItemNode node = junkSection.getItems().get(position);
        // Copy the entry before anything is removed from it. The copy is what goes to the single
        // clean file, so it must still hold the detail that node.remove(detail) drops below.
        JunkItemNode cleaned = new JunkItemNode(node.toJson());
        long size;
        if (sub == -1) {
            size = node.getContent().size;
            junkSection.remove(position);
        } else {
            JunkListDetail detail = node.getExpandableContent().get(sub);
            size = detail.size;
            // Take the copy's detail at sub before clearing, so the written entry holds only the
            // detail being cleaned.
            JunkListDetail one = cleaned.expandableContent.get(sub);
            cleaned.expandableContent.clear();
            cleaned.expandableContent.add(one);
            node.remove(detail);
            // Keep the entry and section totals in step with the removed detail. For example, a
            // 300-byte entry losing a 100-byte detail drops to 200, and its section drops by 100
            // too.
            node.getContent().size -= size;
            junkSection.getContent().size -= size;
            // An entry whose last detail is cleaned leaves the list, the same as a whole-entry
            // clean.
            if (node.getExpandableContent().isEmpty()) {
                junkSection.remove(position);
            }
        }
        // Keep the write before the post. The event carries only indexes; the cleaned entry itself
        // reaches JunkManager through the file.
        JunkFileUtils.writeSingleCleanJunkFile(this, cleaned.toJson());
        EventBus.getDefault().post(new CleanJunkEvent(section, position, sub));
        cleanedSize += size;
        adapter.notifyDataSetChanged();
        updateSize();
        // Stay on the list while any section still has entries. Once every section is empty, the
        // result screen shows the total freed by single cleans.
        for (JunkSection s : junks) {
            if (s.getItems().size() > 0) {
                return;
            }
        }
        finishClean(cleanedSize);
    }

    /**
     * Cleans every checked entry: JunkManager reads the sections back from the clean file and
     * deletes the entries whose checkType is 2.
     */
    private void cleanAll() {
        // Only entries with checkType 2 (checked) count towards the freed size.
        long selected = 0;
        JSONArray sections = new JSONArray();
        for (JunkSection s : junks) {
            for (JunkItemNode node : s.getItems()) {
                if (node.checkType == 2) {
                    selected += node.getContent().size;
                }
            }
            // Every section is written, checked or not. JunkManager picks out the checkType 2
            // entries itself.
            sections.put(s.toJson());
        }
        JunkFileUtils.writeCleanJunkFile(this, sections.toString());
        EventBus.getDefault().post(new CleanFinishedEvent());
        // The freed size counts both dialog cleans and checked entries. For example, 5 MB cleaned
        // earlier through dialogs plus 20 MB checked shows 25 MB.
        finishClean(cleanedSize + selected);
    }

    /**
     * Shared end of both clean paths. It posts the result event, counts one more clean, clears the
     * badge, stores what is left and opens ResultActivity with the freed size.
     */
    private void finishClean(long freed) {
        EventBus.getDefault().post(new CleanResultEvent());
        CleanCounter.setCleanTimes(this, CleanCounter.getCleanTimes(this) + 1);
        sendBroadcast(new Intent("h2b_action_remove_junk_clean_badge"));
        // Checked entries are still in junks after cleanAll, so they are skipped here. What
        // remains is the unchecked junk; after a single clean that emptied the list it is 0.
        long left = 0;
        for (JunkSection s : junks) {
            for (JunkItemNode node : s.getItems()) {
                left += node.checkType == 2 ? 0 : node.getContent().size;
            }
        }
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("stat_junk_clean_size", left).apply();
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("success_type", getString(R.string.cleaned_, "(" + DateUtil.valueToDiskSize(freed) + ")"));
        intent.putExtra("desc", getString(R.string.junk_freed, DateUtil.valueToDiskSize(freed)));
        startActivity(intent);
        finish();
    }

    /**
     * Shows the size of the checked entries.
     */
    private void updateSize() {
        // Sums only the checked sizes; unchecked entries do not count.
        long size = 0;
        for (JunkSection s : junks) {
            size += s.getSelectedJunkSize();
        }
        junkSizeText.setText(DateUtil.formatSize(size));
        junkUnitText.setText(DateUtil.getUnitString(size));
    }

    @Override
    public void onCheckChanged(View checkView, JunkListAdapter adapter, int sectionIndex, int position, boolean newStatus) {
        if (newStatus) {
            adapter.check(sectionIndex, position);
        } else {
            adapter.uncheck(sectionIndex, position);
        }
        adapter.notifyDataSetChanged();
        updateSize();
    }

    @Override
    public void onCheckTitleChanged(View checkView, JunkListAdapter adapter, int sectionIndex, int position) {
        // checkType 2 on the section means fully checked, so a tap unchecks it. Any other value
        // checks the whole section.
        if (junks.get(sectionIndex).checkType == 2) {
            adapter.uncheck(sectionIndex, -1);
        } else {
            adapter.check(sectionIndex, -1);
        }
        adapter.notifyDataSetChanged();
        updateSize();
    }

    @Override
    public void onCleanCacheDetail(JunkItemNode cacheItem, JunkListDetail info, int type, int childIndex, int itemIndex) {
        // type is the section, childIndex the entry and itemIndex the detail. itemIndex is -1 when
        // the dialog came from a single cache entry.
        cleanOne(type, childIndex, itemIndex);
    }

    @Override
    public void onCleanEmptyFolder(JunkItemNode cacheItem, int typeIndex, int itemIndex) {
        cleanOne(typeIndex, itemIndex, -1);
    }

    @Override
    public void onCleanLogFile(JunkItemNode cacheItem, int typeIndex, int itemIndex) {
        cleanOne(typeIndex, itemIndex, -1);
    }

    @Override
    public void onCleanTempFile(JunkItemNode junkInfo, int position, int subPosition) {
        // The dialogs were built with (section, position), so here position is the section and
        // subPosition is the entry.
        cleanOne(position, subPosition, -1);
    }

    @Override
    public void onCleanOtherFolder(JunkItemNode junkInfo, int position, int subPosition) {
        cleanOne(position, subPosition, -1);
    }

    @Override
    public void onCleanResidual(JunkItemNode junkInfo, int position, int subPosition) {
        cleanOne(position, subPosition, -1);
    }

    @Override
    public void onCleanThumbnail(JunkItemNode junkInfo, int position, int subPosition) {
        cleanOne(position, subPosition, -1);
    }
}
