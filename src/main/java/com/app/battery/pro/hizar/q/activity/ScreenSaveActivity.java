/*
 * Lets the user pick one of four screen filter modes, and shows one ad chosen from a priority
 * list. onCreate reads the saved mode from the local stat preferences, marks the matching icon and
 * starts FilterSaveService with that mode. onClick does the same for a tapped row and saves the
 * new mode. When DateUtil.canDrawOverlays returns false, startup falls back to the close mode, and
 * the three other rows open a PermissionDialog instead. Ads load through loadAdAt, which picks a
 * banner or native loader from the entry at adIndex; an empty ad id or a load failure advances the
 * shared adIndex and tries the next entry until the list runs out.
 */
package com.app.battery.pro.hizar.q.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.service.FilterSaveService;
import com.app.battery.pro.hizar.util.ServerConfig;
import com.app.battery.pro.hizar.util.PriorityUtils;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.AdRequestUtils;
import com.app.battery.pro.hizar.util.PermissionHelper;
import com.app.battery.pro.hizar.util.AdViewPopulator;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.q.view.savemode.PermissionDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch handles all five option rows by view id, so any new row needs both a listener
 * in onCreate and a case there.
 */
public class ScreenSaveActivity extends StatusBarActivity implements View.OnClickListener {
    /**
     * Clickable rows; their layout ids are the cases matched in onClick.
     */
    private View backButton, closeButton, lowButton, normalButton, powerButton;

    /**
     * Selection markers: each of the four mode paths sets one of these to item_selected and the
     * other three to item_unselected.
     */
    private ImageView closeIcon, lowIcon, normalIcon, powerIcon;

    /**
     * Parent for the banner; the AdView is attached here only in AdContainerListener.onAdLoaded,
     * never at creation.
     */
    private RelativeLayout adContainer;
    /**
     * Current banner; each loadBannerAd call with a non-empty id destroys the previous one and
     * replaces it.
     */
    private AdView adView;
    /**
     * Host for a native ad, looked up only when a native ad has actually arrived.
     */
    private FrameLayout admobLayout;
    
    // Ad priority management
    private List<String> adPriorityList;
    /**
     * Index into adPriorityList of the slot being tried; banner and native failures both increment
     * this one counter, so fallbacks move through the list in order across both ad types.
     */
    private int adIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks that this screen has been shown; apply writes asynchronously, so a read elsewhere
        // right after may still see the old value.
        SharedPrefsUtils.getLocalStatShared(ScreenSaveActivity.this).edit().putBoolean("has_show_screen_guide", true).apply();

        setContentView(R.layout.activity_screen_save);

        backButton = findViewById(R.id.ll_back);
        closeButton = findViewById(R.id.ll_close);
        lowButton = findViewById(R.id.ll_low);
        normalButton = findViewById(R.id.ll_normal);
        powerButton = findViewById(R.id.ll_power);

        closeIcon = findViewById(R.id.iv_close);
        lowIcon = findViewById(R.id.iv_low);
        normalIcon = findViewById(R.id.iv_normal);
        powerIcon = findViewById(R.id.iv_power);

        adContainer = findViewById(R.id.ad_container);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        lowButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);

        // Every branch below assigns intent, so the startService call after the if always has a
        // value.
        Intent intent;
        // Without overlay permission the saved mode is ignored and reset to close, so from here a
        // non-close mode reaches the service only when permission is granted.
        if (DateUtil.canDrawOverlays(this)) {
            // Stored values use the FilterModes constant minus one, the same offset as the "mode"
            // extra; an unset preference defaults to the close value.
            int filterMode = SharedPrefsUtils.getLocalStatShared(this).getInt("stat_filter_save_mode",
                    FilterSaveService.FilterModes.CLOSE - 1);
            if (filterMode == FilterSaveService.FilterModes.LOW - 1) {
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));

                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.LOW - 1);
            } else if (filterMode == FilterSaveService.FilterModes.POWER - 1) {
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));

                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.POWER - 1);
            } else if (filterMode == FilterSaveService.FilterModes.NORMAL - 1) {
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));

                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.NORMAL - 1);
            } else {
                // Any stored value that matches none of LOW, POWER or NORMAL (minus one) is
                // treated as close here.
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));

                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.CLOSE - 1);
            }
        } else {
            closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
            lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
            normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
            powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));

            // Persists close so later reads and onClick agree with what is sent to the service.
            SharedPrefsUtils.getLocalStatShared(this).edit().putInt("stat_filter_save_mode", FilterSaveService.FilterModes.CLOSE - 1)
                    .apply();

            intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
            intent.putExtra("mode", FilterSaveService.FilterModes.CLOSE - 1);
        }

        // Runs on every creation, even when the mode is unchanged, so the service always receives
        // the current mode.
        startService(intent);


        // Ads
        try {
            // Order of ad slots for this placement; if the call throws, the list stays null and is
            // replaced below.
            adPriorityList = PriorityUtils.getPriorityList("SCREEN_SAVER_AD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty list falls back to six built-in slots alternating banner and native.
        if (adPriorityList == null || adPriorityList.size() == 0) {
            adPriorityList = new ArrayList<>();
            adPriorityList.add("banner_first");
            adPriorityList.add("native_first");
            adPriorityList.add("banner_second");
            adPriorityList.add("native_second");
            adPriorityList.add("banner_third");
            adPriorityList.add("native_third");
        }
        adIndex = 0;
        // Starts the fallback chain; later steps are driven by empty ids and failure callbacks,
        // not by this method.
        loadAdAt(adIndex);
    }


    /**
     * Loads the slot at index, or does nothing once index passes the end or the activity is
     * finishing. Names are compared case-insensitively; a name matching neither group loads
     * nothing and does not advance adIndex, so the chain stops there. Any exception is swallowed.
     * Example: list [banner_first, native_first] with an empty banner id gives adIndex 1, then a
     * native load.
     */
    private void loadAdAt(int index) {
        try {
            if (index >= adPriorityList.size() || isFinishing()) {
                return;
            }
            String showAdType;
            try {
                showAdType = adPriorityList.get(index);
            } catch (Exception e) {
                showAdType = "banner_third";
            }
            // Check the type of Ad
            if ("banner_first".equalsIgnoreCase(showAdType)
                    || "banner_second".equalsIgnoreCase(showAdType)
                    || "banner_third".equalsIgnoreCase(showAdType)
            ) {
                // The ad id is looked up by placement and slot name; an empty result makes
                // loadBannerAd skip to the next slot.
                loadBannerAd(ServerConfig.getAdId("SCREEN_SAVER_AD", showAdType));
            } else if ("native_first".equalsIgnoreCase(showAdType)
                    || "native_second".equalsIgnoreCase(showAdType)
                    || "native_third".equalsIgnoreCase(showAdType)
            ) {
                loadNativeAd(ServerConfig.getAdId("SCREEN_SAVER_AD", showAdType));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With an empty id it moves straight to the next slot; otherwise it builds a one-shot AdLoader
     * whose success callback shows the ad and whose failure callback moves to the next slot.
     */
    private void loadNativeAd(String adId) {
        // Check whether the Ad Key exists
        if (TextUtils.isEmpty(adId)) {
            adIndex += 1;
            loadAdAt(adIndex);
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(ScreenSaveActivity.this, adId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // An exception while inflating or populating leaves the layout as it was and
                    // does not advance adIndex, so no further slot is tried.
                    try {
                        // Guards late callbacks that arrive after the activity has begun
                        // finishing.
                        if (unifiedNativeAd == null || isFinishing()) {
                            return;
                        }
                        admobLayout = findViewById(R.id.layout_admob);
                        // Inflated with no parent; addView below gives it layout params from
                        // admobLayout.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView)
                                getLayoutInflater().inflate(R.layout.admob_screen_saver, null);
                        AdViewPopulator.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing first lets a repeat load replace the previous native view
                        // instead of stacking under it.
                        admobLayout.removeAllViews();
                        admobLayout.addView(adView);
                        admobLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });

            // Only onAdFailedToLoad adds behaviour; the other overrides just call the base class.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Stops the chain once the activity is closing, so no new loads start against
                    // a finishing screen.
                    if (isFinishing()) {
                        return;
                    }
                    // Try the next ad in the priority list
                    adIndex += 1;
                    loadAdAt(adIndex);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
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
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            }).build()
                    .loadAd(AdRequestUtils.getAdRequestBuilder().build());
        }
    }

    /**
     * With an empty id it moves to the next slot; otherwise it builds a fresh AdView, which stays
     * detached until AdContainerListener.onAdLoaded adds it to adContainer.
     */
    private void loadBannerAd(String adId) {
        // Check whether the Ad Key exists
        if (TextUtils.isEmpty(adId)) {
            adIndex += 1;
            loadAdAt(adIndex);
        } else {
            // Destroys the banner from an earlier slot before the field is overwritten, so only
            // one banner is loading or shown at a time.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(ScreenSaveActivity.this);
            adView.setAdSize(AdSize.A88888aA);
            adView.setAdUnitId(adId);
            // This listener continues the fallback chain on failure and attaches the view on
            // success.
            adView.setAdListener(new AdContainerListener());
            // Load ads into Banner Views.
            adView.loadAd(AdRequestUtils.getAdRequestBuilder().build());
        }
    }

    /**
     * Finishes this screen and then starts MainActivity with CLEAR_TOP, which removes any
     * activities above an existing MainActivity in the task.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent back = new Intent(this, MainActivity.class);
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            // Close needs no overlay permission, so it is always sent to the service, saved and
            // marked.
            case R.id.ll_close:
                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.CLOSE - 1);
                startService(intent);

                // Runs after startService, so the saved mode matches what the service was just
                // sent.
                SharedPrefsUtils.getLocalStatShared(this).edit()
                        .putInt("stat_filter_save_mode", FilterSaveService.FilterModes.CLOSE - 1).apply();
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                break;
            case R.id.ll_low:
                // Without overlay permission the dialog is shown and the method returns before the
                // service, preference or icons change.
                if (!DateUtil.canDrawOverlays(this)) {
                    new PermissionDialog(this).show();
                    return;
                }
                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.LOW - 1);
                startService(intent);

                SharedPrefsUtils.getLocalStatShared(this).edit().putInt("stat_filter_save_mode", FilterSaveService.FilterModes.LOW - 1)
                        .apply();
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                break;
            case R.id.ll_normal:
                // Same permission gate as the low mode.
                if (!DateUtil.canDrawOverlays(this)) {
                    new PermissionDialog(this).show();
                    return;
                }
                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.NORMAL - 1);
                startService(intent);

                SharedPrefsUtils.getLocalStatShared(this).edit()
                        .putInt("stat_filter_save_mode", FilterSaveService.FilterModes.NORMAL - 1).apply();
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                break;
            case R.id.ll_power:
                // Same permission gate as the low mode.
                if (!DateUtil.canDrawOverlays(this)) {
                    new PermissionDialog(this).show();
                    return;
                }
                intent = new Intent(ScreenSaveActivity.this, FilterSaveService.class);
                intent.putExtra("mode", FilterSaveService.FilterModes.POWER - 1);
                startService(intent);

                SharedPrefsUtils.getLocalStatShared(this).edit().putInt("stat_filter_save_mode", FilterSaveService.FilterModes.POWER - 1)
                        .apply();
                closeIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                lowIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                normalIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_unselected));
                powerIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
                break;
            case R.id.ll_back:
                // The back row behaves exactly like the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Each time the screen becomes visible it cancels notification id 10020; getSystemService can
     * return null, hence the check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(10020);
        }
    }

    /**
     * Only calls the base class; the current banner is not destroyed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Listener for banner AdViews: a failure moves to the next priority slot, and a success
     * attaches the banner to adContainer.
     */
    final class AdContainerListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Stops the chain once the activity is closing.
            if (ScreenSaveActivity.this.isFinishing()) {
                return;
            }
            // Shares adIndex with the native path, so a failed banner at index 0 leads to whatever
            // slot sits at index 1.
            adIndex += 1;
            loadAdAt(adIndex);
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
            // Skips attaching when the banner field has been cleared or the activity is finishing.
            if (adView == null || isFinishing()) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
            // Removing first avoids adding a view that already has this parent, which would make
            // addView throw IllegalStateException.
            adContainer.removeView(adView);
            // Wraps the banner to its own size and centres it horizontally in the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adContainer.addView(adView, params);
        }
    }
}
