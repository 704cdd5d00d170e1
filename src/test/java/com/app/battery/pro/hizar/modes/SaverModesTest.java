package com.app.battery.pro.hizar.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.core.adapter.SaverModeAdapter;
import com.app.battery.pro.hizar.data.model.database.DatabaseManager;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.activity.SaverModeActivity;
import com.app.battery.pro.hizar.q.activity.SwitchModeReminderActivity;
import com.app.battery.pro.hizar.q.service.LocalService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** J15: the saver mode list adds, edits, applies and deletes modes; J18's refresh reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SaverModesTest {
    private ServiceController<LocalService> service;

    @Before
    public void startService() {
        // Started for every test: the reminder and the list refresh go through it.
        service = Robolectric.buildService(LocalService.class).create();
        resetTables();
    }

    /** The database helper is a static singleton, so rows outlive a test; each test starts from the seeds. */
    static void resetTables() {
        SQLiteDatabase db = DatabaseManager.instance().getDBHelper().getWritableDatabase();
        // Type 2 rows are modes added through the list; the seeded ones stay.
        db.execSQL("delete from save_mode where type=2");
        db.execSQL("update save_mode set selected=0");
        db.execSQL("delete from scheduletime");
        // ModeSchedulesTest relies on these values: within=1 and outer=2, with the power schedule
        // off.
        db.execSQL("update schedulepower set selected=0, within=1, outer=2");
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /**
     * Up to 500 rounds of idle plus 10 ms real time, about 5 s, for work on other threads. It then
     * asserts, so a condition never met fails instead of hanging.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static long rows(String table, String where) {
        // The where text is a bare SQL condition, without the where keyword, with its values
        // written inline.
        return DatabaseUtils.queryNumEntries(DatabaseManager.instance().getDBHelper().getReadableDatabase(), table, where);
    }

    private static SaverModeActivity openList() throws InterruptedException {
        SaverModeActivity activity = Robolectric.buildActivity(SaverModeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_mode_list);
        // Three is the list after resetTables; a mode added by a test therefore lands at position
        // 3.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return activity;
    }

    private static View row(SaverModeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_mode_list);
        // The list is never laid out on its own here, and findViewHolderForAdapterPosition finds
        // only laid-out rows. The fixed 1080x1920 size must fit position 3.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(Dialog dialog, int rowId) {
        dialog.findViewById(rowId).findViewById(R.id.info_layout).performClick();
    }

    @Test
    public void addEditApplyAndDeleteAModeThroughTheList() throws Exception {
        SaverModeActivity activity = openList();

        activity.findViewById(R.id.iv_add_or_remove_new_mode).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.header_edit)).setText("Night");
        // One tap on the timeout row stores 60, applied as 60000 ms at the check further down.
        clickRow(add, R.id.screen_timeout_layout);
        add.findViewById(R.id.ok_button).performClick();
        assertEquals(1, rows("save_mode", "name='Night' and type=2 and screen_timeout=60 and brightness=0"));

        row(activity, 3).findViewById(R.id.edit_icon).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // One tap on the brightness row stores 10, a percentage: the reminder previews it as 10%.
        clickRow(edit, R.id.brightness_layout);
        edit.findViewById(R.id.ok_button).performClick();
        assertEquals(1, rows("save_mode", "name='Night' and brightness=10"));

        row(activity, 3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ContentResolver resolver = activity.getContentResolver();
        assertEquals(1, rows("save_mode", "name='Night' and selected=1"));
        assertEquals(1, rows("save_mode", "selected=1"));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        // 10 percent of the 0 to 255 brightness range: 255 * 10 / 100 = 25 in integer arithmetic.
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // The long click enters delete mode and the next click marks the row. The add icon then
        // deletes, and the OK confirms once the dialog is up.
        row(activity, 3).performLongClick();
        row(activity, 3).performClick();
        activity.findViewById(R.id.iv_add_or_remove_new_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(0, rows("save_mode", "name='Night'"));
        assertEquals(3, activity.<RecyclerView>findViewById(R.id.rv_mode_list).getAdapter().getItemCount());
    }

    @Test
    public void aModeAppliedByTheReminderShowsAsSelectedInTheOpenList() throws Exception {
        SaverModeActivity activity = openList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchModeReminderActivity.class)
                .putExtra("type", 1).putExtra("condition", "40%").putExtra("mode_id", 2L).putExtra("current_mode_id", -1L);
        SwitchModeReminderActivity reminder = Robolectric.buildActivity(SwitchModeReminderActivity.class, intent).setup().get();
        reminder.findViewById(R.id.tv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SaverModeAdapter adapter = (SaverModeAdapter) activity.<RecyclerView>findViewById(R.id.rv_mode_list).getAdapter();
        for (SaverModeBean bean : adapter.getBeans()) {
            // The list was opened before the apply, so this shows the refresh reaching an open
            // screen.
            assertEquals(bean.id == 2, bean.enabled);
        }
    }

    @Test
    public void theReminderPreviewsAFixedBrightnessAsAPercentageUnderAutomaticBrightness() {
        // With automatic brightness on, a mode's fixed brightness is still previewed, as its
        // percentage.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchModeReminderActivity.class)
                .putExtra("type", 1).putExtra("condition", "40%").putExtra("mode_id", 1L).putExtra("current_mode_id", -1L);
        SwitchModeReminderActivity reminder = Robolectric.buildActivity(SwitchModeReminderActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, reminder.findViewById(R.id.rl_brightness).getVisibility());
        assertEquals("10%", reminder.<TextView>findViewById(R.id.tv_brightness).getText().toString());
    }
}
