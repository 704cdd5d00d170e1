/*
 * Loads an AdMob interstitial by trying a fixed, built-in list of four unit ids in order. loadAd
 * requests the id at adIndex, and each load failure advances adIndex and retries. The first
 * success moves pendingAd into loadedAd and reports loaded, and running off the end of the list
 * reports loadFailed. showAd only shows the ad that completed loading. Closing that ad notifies
 * the load listener's showedAd and then the close listener.
 */
package com.app.battery.pro.hizar.core.model.ad;

import android.content.Context;

import com.app.battery.pro.hizar.util.AdRequestUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Admob插屏广告，使用固定的广告位id
 */
public final class AdmobFixedInterstitial extends InterstitialAdLoader {

    InterstitialAd loadedAd = null;
    InterstitialAd pendingAd = null;

    public AdmobFixedInterstitial(Context context) {
        super.context = context;
        initAdList();
    }

    public final void initAdList() {
        // Builds the fallback order: the first id is requested first and the fourth last, so four
        // load failures in a row end in loadFailed.
        adIds = new ArrayList<>();
        adIds.add("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1");
        adIds.add("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2");
        adIds.add("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3");
        adIds.add("YOUR_ADMOB_INTERSTITIAL_UNIT_ID_4");
    }

    @Override
    public void loadAd() {
        // adIndex is never below zero here, so this single check decides between requesting the
        // next id and giving up; with the four ids, a value of 4 gives up.
        if (adIndex < adIds.size()) {
            String adId = adIds.get(adIndex);
            pendingAd = new InterstitialAd(context);
            pendingAd.setAdUnitId(adId);
            pendingAd.setAdListener(adListener);
            AdRequest adRequest = AdRequestUtils.getAdRequestBuilder().build();
            pendingAd.loadAd(adRequest);
        } else {
            if(loadListener != null) {
                loadListener.loadFailed(this);
            }
        }
    }

    @Override
    public boolean showAd() {
        // Returns true only after calling show on an ad the SDK still reports as loaded; a missing
        // or expired ad returns false without showing anything.
        if (loadedAd != null && loadedAd.isLoaded()) {
            loadedAd.show();
            return true;
        }
        return false;
    }

    AdListener adListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if(loadListener != null) {
                loadListener.showedAd(AdmobFixedInterstitial.this);
            }
            if(closeListener != null){
                closeListener.closedAd(AdmobFixedInterstitial.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Moves to the next id before retrying; without this the same failing id would be
            // requested again.
            adIndex++;
            loadAd();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Promotes the request that just loaded. Only one request is in flight at a time,
            // because loadAd starts the next one only from a failure callback.
            loadedAd = pendingAd;
            if(loadListener != null) {
                loadListener.loaded(AdmobFixedInterstitial.this);
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }
    };


}
