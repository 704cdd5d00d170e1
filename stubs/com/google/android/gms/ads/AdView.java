// Stand-in for Google Mobile Ads SDK (pre-v20 API) AdView: a plain grey placeholder of its AdSize (in dp); no network, test hook in MobileAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    /**
     * The id is ignored; the real AdView needs it, and the ad size, set before loadAd.
     */
    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (destroyed || adListener == null) return;
            if (MobileAds.failLoads) adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
            else adListener.onAdLoaded();
        });
    }

    public void destroy() { destroyed = true; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }
}
