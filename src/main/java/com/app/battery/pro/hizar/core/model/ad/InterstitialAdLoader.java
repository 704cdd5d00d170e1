/*
 * Holds the state shared by every interstitial loader: the ordered id list, the index of the id
 * being tried, the context, and two optional listeners. Subclasses call these listeners on load,
 * show, failure and close.
 */
package com.app.battery.pro.hizar.core.model.ad;

import android.content.Context;

import java.util.List;

/**
 * 插屏广告加载器基类，按顺序尝试广告位id，直到加载成功或全部失败
 */

public abstract class InterstitialAdLoader {

    public List<String> adIds;
    public int adIndex = 0;
    public Context context;
    public AdCloseListener closeListener = null;
    public AdLoadListener loadListener = null;

    public abstract void loadAd();
    public abstract boolean showAd();

    public enum AdSource {
        OnlyFB, OnlyAdmob, All
    }

    public interface AdLoadListener {
        void loaded(InterstitialAdLoader adLoader);

        void showedAd(InterstitialAdLoader adLoader);

        void loadFailed(InterstitialAdLoader adLoader);
    }

    public interface AdCloseListener {
        void closedAd(InterstitialAdLoader adLoader);
    }
}
