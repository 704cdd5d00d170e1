package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.os.Bundle;

import com.app.battery.pro.hizar.q.ads.AdManager;
import com.app.battery.pro.hizar.q.model.ad.AdModel;

/**
 * Has no layout. Every resume requests an AdMob-only ad and then finishes at once, without waiting
 * for the empty close callback.
 */
public class ShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.initInstance(this).showAd(AdModel.AdType.OnlyAdmob, new AdModel.OnAdClosedListener() {
            @Override
            public void closedAd(AdModel closedAdmodel) {
            }
        });
        this.finish();
    }
}
