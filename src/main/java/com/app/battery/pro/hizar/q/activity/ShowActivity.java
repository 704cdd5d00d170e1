/*
 * Blank activity that does its work on resume. It asks InterstitialAdManager2 to show an ad from
 * the OnlyAdmob source with an empty close listener, then finishes itself.
 */
package com.app.battery.pro.hizar.q.activity;

import android.app.Activity;
import android.os.Bundle;

import com.app.battery.pro.hizar.badge.InterstitialAdManager2;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader;

public class ShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InterstitialAdManager2.initInstance(this).showAd(InterstitialAdLoader.AdSource.OnlyAdmob, new InterstitialAdLoader.AdCloseListener() {
            @Override
            public void closedAd(InterstitialAdLoader closedAdmodel) {
            }
        });
        // finish() runs in the same onResume call, without waiting for the ad's close callback.
        this.finish();
    }
}
