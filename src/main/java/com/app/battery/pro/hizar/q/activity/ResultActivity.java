/*
 * Shows a result screen whose panel starts shifted down and slides into place about two seconds
 * after creation, while an ad is looked up in the background. The texts come from the
 * "success_type" and "desc" intent extras. ResultHandler runs the slide-in animation, and when it
 * ends it sets adClosed, which is the only thing that lets back navigation return to MainActivity.
 * Ads follow adPriorityList: loadAdAt reads the entry at adIndex and starts a banner or native
 * request. Each empty ad id or failed load increments adIndex and calls loadAdAt again, so the
 * chain walks down the list until one ad loads or the list runs out.
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.ServerConfig;
import com.app.battery.pro.hizar.util.AdRequestUtils;
import com.app.battery.pro.hizar.util.AdViewPopulator;
import com.app.battery.pro.hizar.util.ScreenUtils;
import com.app.battery.pro.hizar.badge.InterstitialAdManager;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends StatusBarActivity implements View.OnClickListener {

    private TextView contentText;
    private View cardView;
    private FrameLayout admobContainer;
    private AdView adView;
    private ResultHandler timerHandler;
    private View backButton;
    private View scrollView;
    private TextView titleText;
    private View hookView;
    /**
     * Set to true only when the slide-in animation ends; until then onBackPressed ignores the back
     * key.
     */
    private boolean adClosed;
    private List<String> adPriorityList;
    /**
     * Position in adPriorityList of the entry being tried; the failure paths of both ad types
     * advance it before calling loadAdAt again.
     */
    private int adIndex;

    /**
     * Closing the interstitial triggers nothing here, because the callback body is empty.
     */
    InterstitialAdLoader.AdCloseListener interstitialListener = new InterstitialAdLoader.AdCloseListener() {
        @Override
        public void closedAd(InterstitialAdLoader loader) {
        }
    };

    public ResultActivity() {
        adIndex = 0;
    }

    private void hideAdViews() {
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
        if (admobContainer != null) {
            admobContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the chain without hiding anything once index passes the end of the list, so if all six
     * default entries fail the ad area keeps its layout visibility. An entry that matches no
     * banner, native or "none" name also ends the chain, because no branch advances adIndex.
     * Example: with the default list, an empty id for "banner_first" moves to index 1,
     * "native_first"; a failed native load there moves on to index 2, "banner_second".
     */
    private void loadAdAt(int index) {
        try {
            if (index >= adPriorityList.size()) {
                return;
            }
            if (isFinishing()) return;

            // Fallback position used only if reading the list entry throws.
            String adPosId = "banner_third";
            try {
                adPosId = adPriorityList.get(index);
            } catch (Exception e) {
            }
            if ("banner_first".equalsIgnoreCase(adPosId) ||
                    "banner_second".equalsIgnoreCase(adPosId) ||
                    "banner_third".equalsIgnoreCase(adPosId)) {
                String adId = ServerConfig.getAdId("SAVE_RESULT", adPosId);
                loadBannerAd(adId);
            } else if ("native_first".equalsIgnoreCase(adPosId) ||
                    "native_second".equalsIgnoreCase(adPosId) ||
                    "native_third".equalsIgnoreCase(adPosId)) {
                String adId = ServerConfig.getAdId("SAVE_RESULT", adPosId);
                loadUnifiedNativeAd(adId);
            } else if ("none".equalsIgnoreCase(adPosId)) {
                hideAdViews();
            }

        } catch (Exception e) {

        }
    }

    /**
     * An empty id counts as a failure, so the next entry in the list is tried straight away.
     */
    private void loadUnifiedNativeAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            adIndex++;
            loadAdAt(adIndex);
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(ResultActivity.this, adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (null == unifiedNativeAd || isFinishing()) {
                    return;
                }
                try {
                    // The container is looked up again at load time, and the method returns
                    // without changes if the layout has no such view.
                    admobContainer = findViewById(R.id.layout_admob);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.admob_result_full_native_ad_skip, null);
                    if (null == admobContainer) {
                        return;
                    }
                    AdViewPopulator.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                    // Clearing the container first means a later successful load replaces the
                    // earlier ad instead of stacking under it.
                    admobContainer.removeAllViews();
                    admobContainer.addView(adView);
                    admobContainer.setVisibility(View.VISIBLE);
                    // Unlike the banner path, this also makes the card holding the ad visible.
                    cardView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Only load failure matters for the fallback chain; the other overrides just forward to
        // AdListener.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No further request is started once the activity is finishing.
                if (isFinishing()) return;
                adIndex++;
                loadAdAt(adIndex);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }


        };
        builder.withAdListener(adListener).build().loadAd(AdRequestUtils.getAdRequestBuilder()
                .build());
    }

    /**
     * An empty id skips to the next list entry, as in the native path.
     */
    private void loadBannerAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            adIndex++;
            loadAdAt(adIndex);
            return;
        }
        // Any previous banner is destroyed before its reference is replaced, so at most one AdView
        // is held by this activity.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(ResultActivity.this);
        adView.setAdSize(AdSize.A88888aA);
        adView.setAdUnitId(adId);
        ResultAdListener resultAdListener = new ResultAdListener();
        adView.setAdListener(resultAdListener);
        adView.loadAd(AdRequestUtils.getAdRequestBuilder()
                .build());
    }


    @Override
    public void onBackPressed() {
        if (adClosed) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Sends the on-screen back control through the same adClosed gate as the system
                // back key.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        hookView = findViewById(R.id.ll_hook);
        cardView = findViewById(R.id.cv);
        backButton = findViewById(R.id.ll_back);
        TextView successText = findViewById(R.id.tv_success);
        TextView desc = this.findViewById(R.id.tv_desc);
        this.contentText = this.findViewById(R.id.tv_content);
        this.titleText = this.findViewById(R.id.tv_title);
        this.scrollView = this.findViewById(R.id.v_scroll);

        backButton.setOnClickListener(this);
        admobContainer = findViewById(R.id.layout_admob);

        Intent intent = getIntent();
        // When the extra is missing or empty, contentText is hidden and successText keeps its
        // layout text.
        if (intent.hasExtra("success_type")) {
            String txt = intent.getStringExtra("success_type");
            if (!TextUtils.isEmpty(txt)) {
                successText.setText(txt);
                contentText.setText(txt);
            } else {
                contentText.setVisibility(View.GONE);
            }
        } else {
            contentText.setVisibility(View.GONE);
        }

        // The same rule as above applies here, with desc and titleText.
        if (intent.hasExtra("desc")) {
            String txt = intent.getStringExtra("desc");
            if (!TextUtils.isEmpty(txt)) {
                desc.setText(txt);
                titleText.setText(txt);
            } else {
                titleText.setVisibility(View.GONE);
            }
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusColor = getResources().getColor(R.color.scan_junk_start_color);
            setStatusBarUpperAPI21(statusColor);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        int[] screen = ScreenUtils.getScreen(this);
        // Moves the panel down by the second value from ScreenUtils.getScreen; ResultHandler later
        // animates this offset back to 0.
        scrollView.setTranslationY(screen[1]);
        scrollView.setVisibility(View.VISIBLE);
        this.timerHandler = new ResultHandler(this);
        // Message 1 tells ResultHandler to start the slide-in, 2000 ms from now.
        this.timerHandler.sendEmptyMessageDelayed(1, 2000L);
        try {
            adPriorityList = android.support.c.channel.AdPriorityManager.getInstance().getPriorityList("SAVE_RESULT", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list, caused for example by the lookup throwing, or an empty list falls back to
        // six entries that alternate banner and native from first to third.
        if (adPriorityList == null || adPriorityList.size() == 0) {
            adPriorityList = new ArrayList<>();
            adPriorityList.add("banner_first");
            adPriorityList.add("native_first");
            adPriorityList.add("banner_second");
            adPriorityList.add("native_second");
            adPriorityList.add("banner_third");
            adPriorityList.add("native_third");
        }
        // Resets the cursor so the chain always starts at the top of the list.
        adIndex = 0;
        loadAdAt(adIndex);
        // The interstitial is requested separately from the banner/native chain, and only if the
        // manager reports one available.
        if (InterstitialAdManager.initInstance(ResultActivity.this).hasInterstitialAds()) {
            InterstitialAdManager.initInstance(ResultActivity.this).
                    showAd(InterstitialAdLoader.AdSource.All, interstitialListener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drives the banner side of the fallback chain. A failure advances adIndex, and a successful
     * load puts the AdView into the container.
     */
    final class ResultAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Skipped while finishing, so no new request is made for an activity that is closing.
            super.onAdFailedToLoad(errorCode);
            if (isFinishing()) return;
            adIndex++;
            loadAdAt(adIndex);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (isFinishing()) return;
            if (adView == null) {
                return;
            }
            // The container is hidden while its contents are swapped and shown again once the
            // banner has been added.
            if (admobContainer != null) {
                admobContainer.setVisibility(View.GONE);
            }
            adView.setVisibility(View.VISIBLE);
            admobContainer.removeAllViews();
            // The banner is sized to its content and centred inside the full-size container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            admobContainer.addView(adView, params);
            admobContainer.setVisibility(View.VISIBLE);

        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

    /**
     * Slides the result panel into place after a delay; holds the activity
     * only through a weak reference.
     */
    static final class ResultHandler extends Handler {
        /**
         * The delayed message keeps this handler in the queue for two seconds, and the weak
         * reference lets the activity be collected during that wait.
         */
        private WeakReference<ResultActivity> activityRef;

        public ResultHandler(ResultActivity activity) {
            super();
            this.activityRef = new WeakReference(activity);
        }


        /**
         * Does nothing if the activity is gone or finishing. For message 1 it animates the panel's
         * translationY from its current value to 0 over 600 ms, hides hookView when the animation
         * starts and sets adClosed when it ends. Example: 2000 ms delay plus 600 ms duration means
         * back becomes usable about 2.6 s after onCreate.
         */
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ResultActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        float start = activity.scrollView.getTranslationY();
                        float end = 0.0F;
                        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
                        animator.setDuration(600L);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                float value = ((Float) animation.getAnimatedValue()).floatValue();
                                // Each frame checks again whether the activity is finishing,
                                // because the animation can outlive it.
                                if (activity != null && !activity.isFinishing())
                                    activity.scrollView.setTranslationY(value);
                            }
                        });
                        animator.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (activity != null && !activity.isFinishing()) {
                                    activity.adClosed = true;
                                }
                            }

                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                try {
                                    // Hiding hookView is wrapped so that an exception here cannot
                                    // stop the animation from starting.
                                    activity.hookView.setVisibility(View.GONE);
                                } catch (Exception e) {

                                }
                            }
                        });
                        animator.start();
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
