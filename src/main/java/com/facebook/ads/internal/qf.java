/*
 * Picks and builds the end card shown after a rewarded ad, and reports the outcome of the
 * server-side reward check. Both public constructors pull the same set of fields from different
 * sources (an ad plus delivery data, or a bundle) and delegate to the private constructor.
 * getEndCardType decides the kind of card, and createEndCardView builds the matching view for it.
 * The action button is created lazily and cached, and it is shared between the INFO card and the
 * playable card's click callback. verifyReward runs an asynchronous request and forwards its
 * result to the same listener the views use.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class qf {

    /**
     * Sizes in pixels, each computed as a base value multiplied by lg.b and truncated to int; for
     * example, if lg.b were 2.0, iconSize would be 144 and smallMargin 16.
     */
    private static final int screenshotMargin = (int) (4 * lg.b);
    private static final int iconSize = (int) (72 * lg.b);
    private static final int smallMargin = (int) (8 * lg.b);

    private final Context context;
    private final String placementId;
    private final az imageSource;
    private final ar adTextContent;
    private final av adTracker;
    private final aw screenshotData;
    private final ao adDataModel;
    private final hh adEventSender;
    private final aq adSession;
    private final sy viewConfig;
    private final le trackingConfig;
    private bb playableAd;
    private oh actionButton;
    private mg.a eventListener;
    /**
     * Runs the reward-verification task; verifyReward is the only place it is used.
     */
    private Executor executor = kx.b;

    public qf(Context context, hh adEventSender,
              ax ad,
              ay deliveryData,
              mg.a adViewListener,
              sy viewConfig, le viewEventsAPI) {
        this(context, ad.c(),
                adEventSender,
                ad.b(),
                deliveryData.a(),
                deliveryData.c(),
                ad.a(),
                deliveryData.b(),
                deliveryData.d(),
                adViewListener,
                viewConfig, viewEventsAPI);
        // Must run after this(...) because getEndCardType reads adSession and screenshotData,
        // which the private constructor assigns; for non-playable cards playableAd stays null, and
        // only the PLAYABLE branch of createEndCardView reads it.
        this.playableAd = getEndCardType() == EndCardType.PLAYABLE ? bb.a(ad) : null;
    }

    public qf(Context context, hh adEventSender, bd bundle,
              mg.a adViewListener, sy viewConfig, le viewEventsAPI) {
        this(context, bundle.a(),
                adEventSender,
                bundle.i(),
                bundle.g(),
                bundle.j(),
                bundle.f(),
                bundle.h(),
                bundle.k(),
                adViewListener,
                viewConfig, viewEventsAPI);
        // Same rule as the other constructor, but the playable data is built from the bundle.
        this.playableAd = getEndCardType() == EndCardType.PLAYABLE ? bb.a(bundle) : null;
    }

    private qf(Context context, String placementId,
               hh adEventSender, ao adDataModel,
               ar adTextContent, aq adSession,
               az imageSource,
               av adTracker, aw screenshotData,
               mg.a adViewListener,
               sy viewConfig, le viewEventsAPI) {
        this.context = context;
        this.placementId = placementId;
        this.adEventSender = adEventSender;
        this.eventListener = adViewListener;
        this.adDataModel = adDataModel;
        this.adTextContent = adTextContent;
        this.adSession = adSession;
        this.imageSource = imageSource;
        this.adTracker = adTracker;
        this.screenshotData = screenshotData;
        this.viewConfig = viewConfig;
        this.trackingConfig = viewEventsAPI;
    }

    /**
     * Creates the button on first use and returns the same instance afterwards, so repeated
     * createEndCardView calls and EndCardListener.a all act on one button.
     */
    private oh getActionButton() {
        if (actionButton != null) {
            return actionButton;
        }

        actionButton = new oh(
                context,
                true,
                false,
                rw.REWARDED_VIDEO_AD_CLICK.a(),
                adDataModel.a(),
                adEventSender,
                eventListener,
                viewConfig,
                trackingConfig);
        // Binds the tracker and placement id with an empty extra-parameter map; this happens once,
        // when the button is first created.
        actionButton.a(adTracker, placementId, new HashMap<String, String>());
        return actionButton;
    }

    /**
     * Checks run in priority order: a playable flagged by i() wins even when screenshots exist;
     * INFO is returned only when there is no such playable and the screenshot list is empty.
     */
    public EndCardType getEndCardType() {
        ba playable = adSession.k();
        if (playable != null && playable.i()) {
            return EndCardType.PLAYABLE;
        }

        if (!screenshotData.b().isEmpty()) {
            return EndCardType.SCREENSHOTS;
        }

        return EndCardType.INFO;
    }

    public Pair<EndCardType, View> createEndCardView() {
        EndCardType type = getEndCardType();

        switch (type) {
            case SCREENSHOTS:
                // Screenshots scroll horizontally, and qg gets the list and the per-item margin
                // from screenshotData.
                RecyclerView screenshotView = new RecyclerView(context);
                screenshotView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                screenshotView.setAdapter(new qg(screenshotData.b(), screenshotMargin));
                return new Pair<EndCardType, View>(type, screenshotView);

            case PLAYABLE:
                // The listener holds only a weak reference to this object, so the playable view
                // does not keep it reachable.
                qc playableView = new qc(
                        context, playableAd, adEventSender, eventListener, new EndCardListener(this), false, false);
                return new Pair<EndCardType, View>(type, playableView);

            default:
                // The default branch covers INFO: a centred column with the icon, then the
                // title/body text, then the action button.
                ot textView = new ot(context, adDataModel.a(), true, false, false);
                textView.a(adTextContent.a(), adTextContent.c(), null, false, true);
                textView.setAlignment(Gravity.CENTER);

                oh button = getActionButton();
                // lg.e is applied to the button only when its text is empty.
                if (TextUtils.isEmpty(button.getText())) {
                    lg.e(button);
                }

                on iconView = new on(context);
                lg.a(iconView, 0);
                iconView.setRadius(50);
                // Loads the icon from the URL given by imageSource.b() into the rounded icon view.
                new od(iconView).a().a(imageSource.b());

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

                // One params object is used for both the text and the button, so each gets
                // smallMargin above and below.
                LinearLayout.LayoutParams paramsWrapped = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                paramsWrapped.setMargins(0, smallMargin, 0, smallMargin);
                layout.addView(textView, paramsWrapped);
                // The button is cached, so after an earlier call it can still sit inside an old
                // layout; a View may have only one parent, and addView would throw
                // IllegalStateException if it were not detached first.
                if (button.getParent() instanceof ViewGroup) {
                    ((ViewGroup) button.getParent()).removeView(button);
                }
                layout.addView(button, paramsWrapped);

                return new Pair<EndCardType, View>(type, layout);
        }
    }

    /**
     * Sends nothing when the URL from screenshotData.a() is null or empty. Otherwise the result
     * arrives later on the callback: SUCCESS only for a non-null response whose a() is true, and
     * FAILED for any other response or for the no-argument error callback. Events are dropped if
     * the listener is null.
     */
    public void verifyReward() {
        String url = screenshotData.a();

        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> params = new HashMap<String, String>();
            lu task = new lu(context, params);
            task.a(new lu.a() {

                @Override
                public void a(lv response) {
                    if (eventListener == null) {
                        return;
                    }

                    if (response != null && response.a()) {
                        eventListener.a(rw.REWARD_SERVER_SUCCESS.a());
                    } else {
                        eventListener.a(rw.REWARD_SERVER_FAILED.a());
                    }
                }

                @Override
                public void a() {
                    if (eventListener != null) {
                        eventListener.a(rw.REWARD_SERVER_FAILED.a());
                    }
                }
            });
            // The URL is passed as the task argument, and the task runs on the configured
            // executor.
            task.executeOnExecutor(executor, url);
        }
    }

    public enum EndCardType {
        SCREENSHOTS,
        INFO,
        PLAYABLE,
        ;
    }

    /**
     * Bridges the playable view's callbacks back to the end card through a weak reference, so
     * every callback does nothing once the end card has been collected.
     */
    final static class EndCardListener implements qc.c {
        final WeakReference<qf> endCardRef;

        private EndCardListener(qf endCardView) {
            this.endCardRef = new WeakReference<qf>(endCardView);
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
            if (endCardRef.get() != null) {
                qf endCardView = endCardRef.get();
                if (endCardView.eventListener != null) {
                    endCardView.eventListener.a(rw.REWARDED_VIDEO_END_ACTIVITY.a());
                }
            }
        }

        @Override
        public void a(boolean z) {
            if (endCardRef.get() != null) {
                // Replays a click on the shared action button, creating it first if no INFO card
                // has done so yet.
                endCardRef.get().getActionButton().performClick();
            }
        }

        @Override
        public void a(sy impressionController, le viewEventHandler) {

        }

        @Override
        public void b_() {

        }

        /**
         * Treated the same as c(): the end-activity event is emitted.
         */
        @Override
        public void d() {
            c();
        }
    }
}
