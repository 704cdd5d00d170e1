/*
 * Builds the settings screen. It applies the saved theme and a whitesmoke status bar, inflates
 * main_setting_preference, removes the notification entry that does not fit the API level, and
 * registers this activity as change listener on several preferences. onPreferenceChange then
 * branches on the preference key. It either commits a value to the local settings
 * SharedPreferences or posts an event on the default EventBus, and a temperature_type change also
 * swaps the overheating summaries. The overheatingPreference field is set in onCreate and read in
 * onPreferenceChange. Both back paths, the back key and the title bar, start MainActivity with a
 * "from" extra and then finish.
 */
package com.app.battery.pro.hizar.q.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import de.greenrobot.event.EventBus;

import com.app.battery.pro.hizar.core.settings.NotifSwitchEvent;
import com.app.battery.pro.hizar.core.settings.TemperatureTypeEvent;
import com.app.battery.pro.hizar.core.settings.TimeFormatEvent;
import com.app.battery.pro.hizar.core.settings.VoiceSwitchEvent;
import com.app.battery.pro.hizar.q.BSApplication;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemUtils;
import com.app.battery.pro.hizar.q.view.preference.BatteryDialogPreference;
import com.app.battery.pro.hizar.q.view.preference.CustomerCheckPreference;
import com.app.battery.pro.hizar.q.view.preference.GeneralTextDialog;
import com.app.battery.pro.hizar.q.view.preference.GeneralTextDialogPreference;
import com.flurry.android.FlurryAgent;

/**
 * Settings screen inflated from main_setting_preference. It receives change callbacks only for the
 * preferences it registers itself on, and reports most changes on EventBus.
 */
public class SettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    /**
     * Assigned from getApplication() in onCreate; its isCelsiusLocal() picks the first overheating
     * summary array.
     */
    BSApplication app = null;
    private LinearLayout titleBackLayout;
    /**
     * Holds -1 until onCreate parses the "theme" setting. Values 0 to 9 each pick a style, and any
     * other number keeps the default theme.
     */
    private int themeIndex = -1;
    /**
     * Kept as a field so that both onCreate and the temperature_type branch can replace its
     * summary array.
     */
    private BatteryDialogPreference overheatingPreference;

    @Override
    public void onBackPressed() {
        // The extra from=settings goes to MainActivity. The finish() call then removes this
        // screen, so it is not left under the new activity.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("from", "settings");
        startActivity(i);
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BSApplication) getApplication();
        // A missing "theme" key falls back to "1", which selects AppTheme_Navy_blue. The theme is
        // set before setContentView and addPreferencesFromResource so the views they build use it.
        themeIndex = Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(SettingsActivity.this).getString("theme", "1"));
        if (themeIndex == 0) {
            setTheme(R.style.AppTheme_black);
        } else if (themeIndex == 1) {
            setTheme(R.style.AppTheme_Navy_blue);
        } else if (themeIndex == 2) {
            setTheme(R.style.AppTheme_purple);
        } else if (themeIndex == 3) {
            setTheme(R.style.AppTheme_red);
        } else if (themeIndex == 4) {
            setTheme(R.style.AppTheme_Orange);
        } else if (themeIndex == 5) {
            setTheme(R.style.AppTheme_Light_blue);
        } else if (themeIndex == 6) {
            setTheme(R.style.AppTheme_Blue_and_gray);
        } else if (themeIndex == 7){
            setTheme(R.style.AppTheme_Pink);
        } else if (themeIndex == 8){
            setTheme(R.style.AppTheme_brown);
        } else if (themeIndex == 9){
            setTheme(R.style.AppTheme_DarkSlateBlue);
        }

        // On API 21 and above the status bar is painted whitesmoke, and the light-status-bar flag
        // asks for dark icons over that light colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarUpperAPI21(getResources().getColor(R.color.whitesmoke));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // MODE_MULTI_PROCESS makes the preference manager reread the file when another process has
        // written it. It is set before addPreferencesFromResource so the inflated preferences read
        // through that mode.
        super.getPreferenceManager().setSharedPreferencesMode(
                Context.MODE_MULTI_PROCESS);
        setContentView(R.layout.activity_main_setting);
        addPreferencesFromResource(R.xml.main_setting_preference);
        CustomerCheckPreference boost_notification = (CustomerCheckPreference) findPreference("boost_charging");
        CustomerCheckPreference notification_switcher = (CustomerCheckPreference) findPreference("notification");
        Preference notif_shortcut=findPreference("notification_high");

        // On API 26 (O) and above, the in-app "notification" switch is removed and
        // "notification_high" is kept; below 26 the reverse. On API 10 and lower the switch stays
        // but is disabled, unchecked and given no listener, so it never posts a NotifSwitchEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("notification_p");
            preferenceGroup.removePreference(notification_switcher);

        } else {
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("notification_p");
            preferenceGroup.removePreference(notif_shortcut);
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                notification_switcher.setLayoutResource(R.layout.customized_preference_layout);
                notification_switcher.setOnPreferenceChangeListener(this);
            } else {
                notification_switcher.setEnabled(false);
                notification_switcher.setChecked(false);
            }

        }

        // boost_charging and auto_saver get this listener at every API level, unlike the
        // notification switch.
        boost_notification.setOnPreferenceChangeListener(this);

        CustomerCheckPreference auto_saver = (CustomerCheckPreference) findPreference("auto_saver");
        auto_saver.setOnPreferenceChangeListener(this);

        titleBackLayout = findViewById(R.id.setting_title_back);

        // The title bar goes through onBackPressed, so it reopens MainActivity the same way the
        // back key does.
        titleBackLayout.setOnClickListener(view -> SettingsActivity.this.onBackPressed());

        findPreference("temperature_type").setOnPreferenceChangeListener(
                this);

        CustomerCheckPreference time_format = (CustomerCheckPreference) findPreference("time_format");
        // The checkbox is set from the application's is12HourClockLocal() rather than left at its
        // stored value, so the screen shows the clock format the app currently uses.
        if (((BSApplication) this.getApplication()).is12HourClockLocal()) {
            time_format.setChecked(true);
        } else {
            time_format.setChecked(false);
        }
        time_format.setOnPreferenceChangeListener(this);

        CustomerCheckPreference voice_switcher = (CustomerCheckPreference) findPreference("change_complete_notification_voice");
        voice_switcher.setOnPreferenceChangeListener(this);
        final GeneralTextDialogPreference shortcutpref=(GeneralTextDialogPreference) findPreference("quicksaving_shortcut");
        // Confirming the quicksaving_shortcut dialog calls SystemUtils.setUpQuickSavingShortCut
        // with true.
        shortcutpref.setmListener(new GeneralTextDialog.ConfirmListener() {
            @Override
            public void onclick() {
                SystemUtils.setUpQuickSavingShortCut(SettingsActivity.this,true);
            }
        });

        // Overheating summaries follow the selected temperature unit
        overheatingPreference = (BatteryDialogPreference) findPreference("overheating_temperature");
        overheatingPreference.setOnPreferenceChangeListener(this);
        // Celsius selects over_heat_temperature_summaries_c, otherwise the _f array. The shown
        // summary is the entry at getValueIndex(), so each array needs an entry for every index
        // that call can return.
        if (app.isCelsiusLocal()) {
            String[] summarys = getResources().getStringArray(
                    R.array.over_heat_temperature_summaries_c);
            overheatingPreference.setSummary1_array(summarys);
            overheatingPreference.setSummary(summarys[overheatingPreference
                    .getValueIndex()]);
        } else {
            String[] summarys = getResources().getStringArray(
                    R.array.over_heat_temperature_summaries_f);
            overheatingPreference.setSummary1_array(summarys);
            overheatingPreference.setSummary(summarys[overheatingPreference
                    .getValueIndex()]);
        }
    }

    /**
     * Each branch casts newValue to what its preference sends: Boolean for the checkboxes and
     * String for temperature_type and overheating_temperature. Every key returns true, so the
     * framework also stores the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isOpen;
        // The notification value is only posted as a NotifSwitchEvent. It is not written here, so
        // storing it is left to the preference itself through the true return.
        if(preference.getKey().equals("notification")){
            boolean open = (boolean) newValue;
            NotifSwitchEvent notifSwitchEvent = new NotifSwitchEvent();
            notifSwitchEvent.setSwitcher(open);
            EventBus.getDefault().post(notifSwitchEvent);
        }else if (preference.getKey().equals("boost_charging")) {
            isOpen = (boolean) newValue;
            // boost_charging is also committed directly to the local settings SharedPreferences,
            // which makes it readable from there at once.
            SharedPreferences.Editor boost_notification_preference_editor = SharedPrefsUtils.getLocalSettingShared(SettingsActivity.this).edit()
                    .putBoolean("boost_charging", (boolean) newValue);

            boost_notification_preference_editor.commit();
        } else if (preference.getKey().equals("auto_saver")) {
            isOpen = (boolean) newValue;
            // Turning auto_saver off first records ChannelTracker.getLastServerTime() as
            // last_close_auto_save_time in the local stat preferences. Turning it on leaves that
            // time unchanged.
            if (!isOpen) {
                SharedPrefsUtils.getLocalStatShared(SettingsActivity.this).edit()
                        .putLong("last_close_auto_save_time", android.support.c.channel.ChannelTracker.getLastServerTime()).commit();
            }
            SharedPreferences.Editor auto_saver_preference_editor = SharedPrefsUtils.getLocalSettingShared(SettingsActivity.this).edit()
                    .putBoolean("auto_saver", isOpen);

            auto_saver_preference_editor.commit();
        } else if (preference.getKey().equals("temperature_type")) {
            TemperatureTypeEvent temperatureTypeEvent = new TemperatureTypeEvent();
            String type = (String) newValue;
            temperatureTypeEvent.setType(type);
            EventBus.getDefault().post(temperatureTypeEvent);

            // Uses the incoming value, not the stored one, because the stored value changes only
            // after this method returns true. For example, "0" loads the _c summaries, while "1"
            // or any other number loads the _f summaries.
            if (Integer.valueOf(type) == 0) {
                String[] summarys = getResources().getStringArray(
                        R.array.over_heat_temperature_summaries_c);
                overheatingPreference.setSummary1_array(summarys);
                overheatingPreference.setSummary(summarys[overheatingPreference
                        .getValueIndex()]);
            } else {
                String[] summarys = getResources().getStringArray(
                        R.array.over_heat_temperature_summaries_f);
                overheatingPreference.setSummary1_array(summarys);
                overheatingPreference.setSummary(summarys[overheatingPreference
                        .getValueIndex()]);
            }
        } else if (preference.getKey().equals("time_format")) {
            TimeFormatEvent timeFormatEvent = new TimeFormatEvent();
            boolean timeFormat = (boolean) newValue;
            timeFormatEvent.setSwitcher(timeFormat);
            EventBus.getDefault().post(timeFormatEvent);
        } else if (preference.getKey().equals("overheating_temperature")) {
            // The chosen string is parsed and committed as an int under
            // com.over_heating_action_temperature; for example, "45" is stored as 45.
            String temperature = (String) newValue;
            SharedPreferences.Editor overheating_preference_editor = SharedPrefsUtils.getLocalSettingShared(SettingsActivity.this).edit()
                    .putInt("com.over_heating_action_temperature", Integer.valueOf(temperature));
            overheating_preference_editor.commit();
        } else if (preference.getKey().equals("change_complete_notification_voice")) {
            boolean isOpenVoice = (boolean) newValue;
            VoiceSwitchEvent voiceSwitchEvent = new VoiceSwitchEvent();
            voiceSwitchEvent.setSwitcher(isOpenVoice);
            EventBus.getDefault().post(voiceSwitchEvent);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs SettingsPage to Flurry on every resume, including returns to this screen from
        // another one.
        FlurryAgent.logEvent("SettingsPage");
    }

    /**
     * Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
     * take effect. The first child of the content frame is then set to fit system windows so it is
     * laid out below the bar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarUpperAPI21(int color) {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(color);
        ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
        final View mChildView = mContentView.getChildAt(0);
        // The null check covers a content frame that has no child yet.
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView,true);
        }
    }
}
