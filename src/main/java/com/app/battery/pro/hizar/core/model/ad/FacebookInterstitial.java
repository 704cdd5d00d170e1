/*
 * Loads an Audience Network interstitial with the same fallback scheme as the AdMob loaders: ids
 * come from ServerConfig, each onError advances adIndex and retries, and an exhausted list reports
 * loadFailed. A request is held in pendingAd until onAdLoaded moves it to loadedAd, which is the
 * only ad showAd uses. Dismissing a shown ad calls the load listener's showedAd and then the close
 * listener's closedAd.
 */
package com.app.battery.pro.hizar.core.model.ad;

import android.content.Context;

import com.app.battery.pro.hizar.util.ServerConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * FB插屏广告
 */

public final class FacebookInterstitial extends InterstitialAdLoader {

    InterstitialAd loadedAd = null;
    InterstitialAd pendingAd = null;

    public FacebookInterstitial(Context context) {
        super.context = context;
        initAdList();
    }

    public final void initAdList() {
        adIds = ServerConfig.getFbInterstitialIds();
    }

    @Override
    public void loadAd() {
        if (adIndex < adIds.size()) {
            String adId = adIds.get(adIndex);
            // The placement id goes into the constructor here, and loadAd takes no request object.
            pendingAd = new InterstitialAd(context, adId);
            pendingAd.setAdListener(adListener);
            pendingAd.loadAd();
        } else {
            if(loadListener != null) {
                loadListener.loadFailed(this);
            }
        }
    }

    @Override
    public boolean showAd() {
        if (loadedAd != null && loadedAd.isAdLoaded()) {
            // Passes on the SDK's own result from show instead of assuming success.
            return loadedAd.show();
        }
        return false;
    }

    InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if(loadListener != null) {
                loadListener.showedAd(FacebookInterstitial.this);
            }
            if(closeListener != null){
                closeListener.closedAd(FacebookInterstitial.this);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Any error, whatever its code, moves on to the next placement id; after the last one,
            // loadAd reports loadFailed.
            adIndex++;
            loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loadedAd = pendingAd;
            if(loadListener != null) {
                loadListener.loaded(FacebookInterstitial.this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

}
