/*
 * Loads an AdMob interstitial by trying the unit ids from ServerConfig one at a time. loadAd
 * requests the id at adIndex. A load failure advances adIndex and calls loadAd again, and the
 * first success makes the ad available to showAd. Each request sits in pendingAd and moves to
 * loadedAd only once its listener reports a load, so showAd never touches an ad still in flight.
 * When adIndex runs past the list, the load listener gets loadFailed.
 */
package com.app.battery.pro.hizar.core.model.ad;

import android.content.Context;

import com.app.battery.pro.hizar.util.AdRequestUtils;
import com.app.battery.pro.hizar.util.ServerConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Admob插屏广告，广告位id来自配置
 */
public final class AdmobConfigInterstitial extends InterstitialAdLoader {

    /**
     * Ad that finished loading and may be shown; stays null until the first onAdLoaded.
     */
    InterstitialAd loadedAd = null;
    InterstitialAd pendingAd = null;

    public AdmobConfigInterstitial(Context context) {
        super.context = context;
        initAdList();
    }

    public final void initAdList() {
        adIds = ServerConfig.getAdmobInterstitialIds();
    }

    @Override
    public void loadAd() {
        // With three ids, failures at index 0 and 1 and a success at 2 make three requests; a
        // failure at 2 makes adIndex 3 and ends here with loadFailed. An empty list fails on the
        // first call.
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
        // Shows only an ad that exists and that the SDK still reports as loaded; otherwise nothing
        // is shown and false tells the caller.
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
            // Closing fires showedAd first, then closedAd, each only if that listener is set.
            if(loadListener != null) {
                loadListener.showedAd(AdmobConfigInterstitial.this);
            }
            if(closeListener != null){
                closeListener.closedAd(AdmobConfigInterstitial.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Advancing before the retry is what moves the chain on to the next id; the re-entered
            // loadAd either requests it or reports loadFailed.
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
            loadedAd = pendingAd;
            if(loadListener != null) {
                loadListener.loaded(AdmobConfigInterstitial.this);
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
