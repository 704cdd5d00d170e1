/*
 * A confirmation dialog for one app in the battery saver list, opened with the app's CpuUsageBean,
 * a LocalService, the caller's row view and a listener. onCreate fills in the app's memory use,
 * its icon and its share of battery consumption. It then wires three buttons. Add writes the
 * package to the white list through LocalService, posts a WhiteListAddEvent on the default
 * EventBus and asks the listener to drop the row. Ignore only posts the event, and OK only closes
 * the dialog.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.app.battery.pro.hizar.bean.CpuUsageBean;
import com.app.battery.pro.hizar.core.settings.WhiteListAddEvent;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.data.model.database.BatteryBean;
import com.app.battery.pro.hizar.data.model.database.WhiteListBean;
import com.app.battery.pro.hizar.q.service.LocalService;
import com.app.battery.pro.hizar.util.BatteryUtil;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.List;

public final class BatterySaverDialog extends Dialog {
    /**
     * Receives delItem after an add. It may be null, in which case the white list entry and event
     * still happen but no row is removed.
     */
    BatterySaverListener listener;
    LocalService localService;
    private CpuUsageBean appInfo;
    private Context context;
    private View addLayout;
    private ImageView addIcon;
    private ImageView addImageAlt;
    private TextView titleText;
    private View ignoreLayout;
    private ImageView iconView;
    /**
     * The caller's list row, handed back unchanged through delItem so the caller knows which view
     * to remove.
     */
    private View itemView;
    private TextView scaleText;

    protected BatterySaverDialog() {
        super(null);
    }

    public BatterySaverDialog(Context context, CpuUsageBean appInfo, LocalService localService, View itemView, BatterySaverListener listener) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.appInfo = appInfo;
        this.localService = localService;
        this.itemView = itemView;
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_saver_dialog);
        iconView = findViewById(R.id.battery_saver_dialog_title_image);
        titleText = findViewById(R.id.battery_saver_dialog_title_text);
        scaleText = findViewById(R.id.battery_saver_dialog_scale_text);
        addLayout = findViewById(R.id.battery_saver_dialog_add_layout);

        ignoreLayout = findViewById(R.id.battery_saver_dialog_ignore_for_this_layout);
        addIcon = findViewById(R.id.img_add);
        DateUtil.setSvg(addIcon, context, R.xml.add_icon, 16);
        addImageAlt = findViewById(R.id.img_add_);
        DateUtil.setSvg(addImageAlt, context, R.xml.add_icon, 16);

        TextView memoryView = findViewById(R.id.memory_info);

        // -1 marks that no running process has a name equal to the package name. The loop does not
        // break, so if several entries match, the last one's pid is kept.
        int pid = -1;
        String pkgName = appInfo.packageName;
        List<ActivityManager.RunningAppProcessInfo> runningList = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningList) {
            if (pkgName.equals(appProcess.processName)) {
                pid = appProcess.pid;
            }
        }
        if (pid == -1) {
            memoryView.setText(getContext().getString(R.string.memory) + ": " + "N/A");
        } else {
            memoryView.setText(getContext().getString(R.string.memory) + ": " + Formatter.formatFileSize(context, BatteryUtil.getMemorySizebyPid(context, pid)));
        }

        // Falls back to the platform's default app icon when no icon is found for the package.
        Drawable icon = DateUtil.getPackageIcon(context, appInfo.packageName);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        titleText.setText(appInfo.title);

        // Three lookups: the app's own record, the record stored under this application's package,
        // and the uid -1 record, which the code divides by as the total.
        BatteryBean appBean = localService.findBatteryBeanByPkgName(appInfo.packageName);
        BatteryBean systemBean = localService.findBatteryBeanByPkgName("com.app.battery.pro.hizar.q");
        BatteryBean totalBatteryBean = localService.findBatteryBeanByUid(-1);
        if (totalBatteryBean == null || appBean == null) {
            scaleText.setText(getContext().getString(R.string.consumption_rate) + " N/A");
        } else {
            // share of the total, leaving out this app's own consumption when it is known
            float scale = 0;
            // Without a record for this application, the ratio is taken against the full total.
            // For example, 30 / 200 = 0.15 is shown as 15.0.
            if (systemBean == null) {
                scale = (float) appBean.chargeTime / (float) totalBatteryBean.chargeTime;
            } else if (totalBatteryBean.chargeTime > 0) {
                scale = (float) appBean.chargeTime / (float) (totalBatteryBean.chargeTime - systemBean.chargeTime);
            }
            // The leading space in " %.1f" separates the number from the label, and percent_s
            // places it in the localized percent text.
            scaleText.setText(getContext().getString(R.string.consumption_rate) + context.getString(R.string.percent_s, String.format(" %.1f", scale * 100)));
        }
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then stores the entry. A failed insert is only printed, and the
                // event and the delItem callback still follow.
                dismiss();
                WhiteListBean whiteListBean = new WhiteListBean();
                whiteListBean.setDescription("扫描添加");
                whiteListBean.setPackageinfo(appInfo.packageName);
                whiteListBean.setTimestamp(System.currentTimeMillis());
                whiteListBean.setType(203);
                try {
                    localService.addWhiteList(whiteListBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Subscribers on the default EventBus are told this package was added.
                EventBus.getDefault().post(new WhiteListAddEvent(appInfo.packageName));
                if (listener != null) {
                    listener.delItem(appInfo, itemView);
                }
            }
        });
        ignoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same event as the add button but writes nothing to the white list and
                // leaves the caller's row in place.
                EventBus.getDefault().post(new WhiteListAddEvent(appInfo.packageName));
                dismiss();
            }
        });
        findViewById(R.id.ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Implemented by the opener to remove the given app's row from its list once the app is
     * white-listed.
     */
    public interface BatterySaverListener {
        void delItem(CpuUsageBean appInfo, View view);
    }
}
