package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Trampoline that the notifications open. The "to" extra names the screen to show
 * (to_saver_page, to_screen_page, to_clean_page, to_cooler_page) and "from" where the tap came
 * from (toolbar or notification); it has no UI of its own and finishes at once. An unknown
 * target opens nothing.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String to = getIntent().getStringExtra("to");
        Class<?> target = null;
        // Comparing against the literal lets a missing "to" extra (null) fall through to no
        // target.
        if ("to_saver_page".equals(to)) {
            target = BatterySaverActivity.class;
        } else if ("to_screen_page".equals(to)) {
            target = ScreenSaveActivity.class;
        } else if ("to_clean_page".equals(to)) {
            target = JunkCleanActivity.class;
        } else if ("to_cooler_page".equals(to)) {
            target = PhoneCoolerActivity.class;
        }
        if (target != null) {
            Intent intent = new Intent(this, target);
            // "from" is passed on unchanged and is null when absent.
            intent.putExtra("from", getIntent().getStringExtra("from"));
            startActivity(intent);
        }
        // Finishes in every case, so the trampoline never stays on the back stack.
        finish();
    }
}
