/*
 * Keeps at most one loaded AdMob interstitial ready and shows it on request. The singleton starts
 * a load in its constructor. The shared listener adds a loaded ad to both lists and clears
 * loading, and on failure it only clears loading. showAd takes the first ad from the list chosen
 * by the source, removes it from the other list too, attaches the close listener and shows it.
 * After a show, loadAd must be called again to get the next ad.
 */
package com.app.battery.pro.hizar.badge;

import android.content.Context;

import com.app.battery.pro.hizar.core.model.ad.AdmobFixedInterstitial;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAdManager2 {
    private static InterstitialAdManager2 instance;
    private Context context;
    private List<InterstitialAdLoader> ads;
    private List<AdmobFixedInterstitial> admobAds;
    /**
     * True from loadAd until the listener reports success or failure, which blocks a second load
     * from starting meanwhile.
     */
    private boolean loading;
    private boolean paused;

    InterstitialAdLoader.AdLoadListener adListener;

    public static InterstitialAdManager2 initInstance(Context context){
        if (instance!=null)
            return instance;
        instance = new InterstitialAdManager2(context);
        return instance;
    }

    private InterstitialAdManager2(Context context){
        this.context = null;
        this.ads = null;
        this.admobAds = null;
        this.loading = false;
        this.paused = false;

        this.context = context;

        ads = new ArrayList<InterstitialAdLoader>();

        admobAds = new ArrayList<AdmobFixedInterstitial>();

        adListener = new InterstitialAdLoader.AdLoadListener() {
            @Override
            public final void loadFailed(InterstitialAdLoader ad) {
                // The listener changes state only for AdmobFixedInterstitial. Callbacks from any
                // other loader type are ignored.
                if (ad instanceof AdmobFixedInterstitial) {
                    loading = false;
                }
            }

            @Override
            public final void showedAd(InterstitialAdLoader ad) {
            }

            @Override
            public final void loaded(InterstitialAdLoader ad) {
                if (ad instanceof AdmobFixedInterstitial) {
                    admobAds.add((AdmobFixedInterstitial) ad);
                    // The ad goes into both lists so either source can find it. showAd removes it
                    // from both.
                    ads.add(ad);
                    loading = false;
                }
            }
        };

        loadAd();
    }

    public final boolean hasInterstitialAds() {
        return (ads != null && ads.size() > 0);
    }

    public final void loadAd() {
        // A load starts only when none is running and no AdMob ad is cached, so this path holds at
        // most one ready ad.
        if (!this.loading && admobAds.size() == 0) {
            this.loading = true;
            InterstitialAdLoader ad = new AdmobFixedInterstitial(context);
            ad.loadListener = adListener;
            ad.loadAd();
        }
    }

    public final boolean showAd(InterstitialAdLoader.AdSource adSource, InterstitialAdLoader.AdCloseListener closeListener){
        InterstitialAdLoader ad = null;

        switch(adSource){
            case All:
            try {
                if (ads != null && ads.size() > 0) {
                    // Takes the oldest ad, then removes the same object from admobAds so the two
                    // lists stay in step.
                    ad = ads.remove(0);

                    if (ad != null && admobAds != null) {
                        admobAds.remove(ad);
                    }
                }
            } catch (Throwable ignored) {
            }
            break;
            case OnlyAdmob:
                try {
                    if (admobAds != null && admobAds.size() > 0) {
                        // The same as the All case, but it takes the ad from admobAds and removes
                        // it from ads.
                        ad = admobAds.remove(0);
                        remove: {
                            if (ad != null && ads != null) {
                                ads.remove(ad);
                            }
                            break remove;
                        }
                    }
                } catch (Throwable ignored) {
                }
                break;
            default:
                break;
        }

        // When neither list had an ad, or an exception was swallowed above, ad stays null and the
        // method returns false without showing anything.
        if (ad != null) {
            ad.closeListener = closeListener;

            return ad.showAd();
        }

        return false;
    }
}
