package com.app.battery.pro.hizar.badge;

import android.content.Context;

import com.app.battery.pro.hizar.core.model.ad.AdmobConfigInterstitial;
import com.app.battery.pro.hizar.core.model.ad.FacebookInterstitial;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide single instance that keeps loaded interstitials of both networks: AdMob
 * (AdmobConfigInterstitial) and Facebook (FacebookInterstitial), with ids from ServerConfig.
 * `ads` holds every loaded ad in load order; `admobAds` and `fbAds` hold the same objects by
 * network, so taking an ad out of one list also takes it out of the others.
 */
public final class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private Context context;
    private List<InterstitialAdLoader> ads = new ArrayList<InterstitialAdLoader>();
    private List<InterstitialAdLoader> admobAds = new ArrayList<InterstitialAdLoader>();
    private List<InterstitialAdLoader> fbAds = new ArrayList<InterstitialAdLoader>();
    /**
     * At most one request per network is in flight. Both callbacks clear the flag, or that network
     * would never be asked again.
     */
    private boolean admobLoading;
    private boolean fbLoading;

    /**
     * Each network clears its own loading flag on success and failure. A shown ad is refilled
     * once it has been closed.
     */
    InterstitialAdLoader.AdLoadListener adListener = new InterstitialAdLoader.AdLoadListener() {
        @Override
        public void loaded(InterstitialAdLoader ad) {
            ads.add(ad);
            // Any loader that is not AdmobConfigInterstitial counts as Facebook here.
            if (ad instanceof AdmobConfigInterstitial) {
                admobAds.add(ad);
                admobLoading = false;
            } else {
                fbAds.add(ad);
                fbLoading = false;
            }
        }

        @Override
        public void showedAd(InterstitialAdLoader ad) {
            loadAd();
        }

        @Override
        public void loadFailed(InterstitialAdLoader ad) {
            if (ad instanceof AdmobConfigInterstitial) {
                admobLoading = false;
            } else {
                fbLoading = false;
            }
        }
    };

    /**
     * The application context is kept so that no activity is held. No lock is taken, so the first
     * calls must not race.
     */
    public static InterstitialAdManager initInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context.getApplicationContext());
        }
        return instance;
    }

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Starts a request on each network that has no ad waiting and no request in flight.
     */
    public void loadAd() {
        // A network that already has an ad waiting gets no new request, so each network keeps at
        // most one ready ad.
        if (!admobLoading && admobAds.size() == 0) {
            admobLoading = true;
            InterstitialAdLoader ad = new AdmobConfigInterstitial(context);
            ad.loadListener = adListener;
            ad.loadAd();
        }
        if (!fbLoading && fbAds.size() == 0) {
            fbLoading = true;
            InterstitialAdLoader ad = new FacebookInterstitial(context);
            ad.loadListener = adListener;
            ad.loadAd();
        }
    }

    public boolean hasInterstitialAds() {
        return ads.size() > 0;
    }

    public boolean hasInterstitialAds(InterstitialAdLoader.AdSource adSource) {
        return listFor(adSource).size() > 0;
    }

    private List<InterstitialAdLoader> listFor(InterstitialAdLoader.AdSource adSource) {
        switch (adSource) {
            case OnlyAdmob:
                return admobAds;
            case OnlyFB:
                return fbAds;
            default:
                // Any other source uses the shared list, so the oldest ad of either network is
                // shown.
                return ads;
        }
    }

    /**
     * Takes the oldest ad of the given source out of every list and shows it. Returns false when
     * none is waiting or it could not be shown.
     */
    public boolean showAd(InterstitialAdLoader.AdSource adSource, InterstitialAdLoader.AdCloseListener closeListener) {
        List<InterstitialAdLoader> list = listFor(adSource);
        if (list.size() == 0) {
            return false;
        }
        // The ad leaves all three lists. remove on a list that does not hold it does nothing.
        InterstitialAdLoader ad = list.remove(0);
        ads.remove(ad);
        admobAds.remove(ad);
        fbAds.remove(ad);
        // Set before showAd, so the close of this showing reaches the caller's listener.
        ad.closeListener = closeListener;
        // The ad stays out of the lists even when showAd returns false.
        return ad.showAd();
    }

    /**
     * As showAd with a close listener: onAdLoaded when an ad is being shown, onAdClosed when it is
     * closed, onAdShowFailed when none could be shown. The loaders report no clicks.
     */
    public boolean showAd(InterstitialAdLoader.AdSource adSource, final AdShowListener showListener) {
        boolean shown = showAd(adSource, new InterstitialAdLoader.AdCloseListener() {
            @Override
            public void closedAd(InterstitialAdLoader adLoader) {
                showListener.onAdClosed();
            }
        });
        if (shown) {
            // Called after showAd returns, so it can follow the ad already being on screen.
            showListener.onAdLoaded();
        } else {
            showListener.onAdShowFailed();
        }
        return shown;
    }

    public interface AdShowListener {
        void onAdLoaded();

        void onAdClosed();

        void onAdShowFailed();

        /**
         * This class never calls it.
         */
        void onAdClick();
    }
}
