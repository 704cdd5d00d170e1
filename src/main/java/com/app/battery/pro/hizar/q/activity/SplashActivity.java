/*
 * Shows a splash screen with an 8-second progress bar, then opens NewUserGuidActivity on the first
 * launch or MainActivity afterwards, with an interstitial ad in between when one is ready.
 * onCreate reads a launch count from shared preferences to set firstLaunch. firstLaunch picks
 * InterstitialAdManager2 for the first launch and InterstitialAdManager otherwise, and onCreate
 * starts loading an ad from that manager. When the animation ends it sends message 1001 to
 * handler; 1001 moves on to 1003 if an ad is loaded, and 1003 shows it, with a close listener
 * doing the navigation. Back presses are ignored, and a close-system-dialogs broadcast finishes
 * the screen.
 */
package com.app.battery.pro.hizar.q.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.badge.InterstitialAdManager;
import com.app.battery.pro.hizar.badge.InterstitialAdManager2;
import com.app.battery.pro.hizar.core.model.ad.InterstitialAdLoader;
import com.app.battery.pro.hizar.util.SharedPrefsUtils;
import com.app.battery.pro.hizar.util.SystemUtils;

public class SplashActivity extends StatusBarActivity {
    /**
     * Set once in onCreate from the stored launch count, and read by the handler and both close
     * listeners to choose the ad manager and the next screen.
     */
    private boolean firstLaunch = false;
    private ValueAnimator progressAnimator;
    private ProgressBar progressBar;

    /**
     * Built with the no-argument constructor while the activity's fields are initialized, so it
     * runs on the main thread. Message 1001 checks for a ready ad and 1003 tries to show it; other
     * codes fall through the switch and do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            InterstitialAdManager mInterstitialAdManager = InterstitialAdManager.initInstance(SplashActivity.this);
            switch (msg.what)
            {
                case 1003:
                    if(SplashActivity.this.firstLaunch){
                        InterstitialAdManager2 mInterstitialAdManager2 = InterstitialAdManager2.initInstance(SplashActivity.this);
                        // If the first-launch ad cannot be shown, the progress animation restarts
                        // and posts 1001 again after another 8 seconds. The cycle ends once an ad
                        // is shown or 1001 finds none loaded and navigates.
                        if(!mInterstitialAdManager2.showAd(InterstitialAdLoader.AdSource.OnlyAdmob,fallbackAdCloseListener)){
                            startProgressAnimation();
                        }
                        return;
                    }
                    // A shown ad returns here; adCloseListener then navigates when the ad is
                    // closed.
                    if(mInterstitialAdManager.showAd(InterstitialAdLoader.AdSource.OnlyAdmob,adCloseListener)){
                        return;
                    }
                    // Skips navigation if the activity is already closing, for example after
                    // closeDialogReceiver finished it.
                    if(isFinishing()){
                        return;
                    }
                    Intent localIntent = null;
                    if(firstLaunch){
                        localIntent = new Intent(SplashActivity.this,NewUserGuidActivity.class);
                    }else{
                        localIntent = new Intent(SplashActivity.this,MainActivity.class);
                    }
                    // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already on top
                    // of the task instead of stacking another copy.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(localIntent);
                    SplashActivity.this.finish();
                    break;
                case 1001:
                    if(SplashActivity.this.firstLaunch){
                        InterstitialAdManager2 mInterstitialAdManager2 = InterstitialAdManager2.initInstance(SplashActivity.this);
                        // Only a loaded ad leads to 1003; without one the splash goes straight to
                        // the next screen.
                        if(mInterstitialAdManager2.hasInterstitialAds()){
                            sendEmptyMessage(1003);
                            return;
                        }
                    }else if(mInterstitialAdManager.hasInterstitialAds(InterstitialAdLoader.AdSource.OnlyAdmob)){
                        sendEmptyMessage(1003);
                        return;
                    }
                    if(isFinishing()){
                        return;
                    }
                    if(firstLaunch){
                        // Assigns the localIntent declared in case 1003: all cases of a switch
                        // share one scope, so that declaration must stay outside any braces for
                        // this line to compile.
                        localIntent = new Intent(SplashActivity.this,NewUserGuidActivity.class);
                    }else{
                        localIntent = new Intent(SplashActivity.this,MainActivity.class);
                    }
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(localIntent);
                    SplashActivity.this.finish();
                    break;
            }
        }
    };
    /**
     * Runs when the InterstitialAdManager ad closes and repeats the handler's navigation, so the
     * next screen opens only after the ad is dismissed.
     */
    InterstitialAdLoader.AdCloseListener adCloseListener = new InterstitialAdLoader.AdCloseListener() {
        @Override
        public void closedAd(InterstitialAdLoader paramAd)
        {
            if(isFinishing()){
                return;
            }
            Intent localIntent = null;

            if(firstLaunch){
                localIntent = new Intent(SplashActivity.this,NewUserGuidActivity.class);
            }else{
                localIntent = new Intent(SplashActivity.this,MainActivity.class);
            }
            localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(localIntent);
            SplashActivity.this.finish();
        }
    };
    /**
     * Close listener for the first-launch ad shown through InterstitialAdManager2; it navigates
     * the same way as adCloseListener.
     */
    InterstitialAdLoader.AdCloseListener fallbackAdCloseListener = new InterstitialAdLoader.AdCloseListener() {
        @Override
        public void closedAd(InterstitialAdLoader paramAd)
        {
            if(isFinishing()){
                return;
            }
            Intent localIntent = null;

            if(firstLaunch){
                localIntent = new Intent(SplashActivity.this,NewUserGuidActivity.class);
            }else{
                localIntent = new Intent(SplashActivity.this,MainActivity.class);
            }
            localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(localIntent);
            SplashActivity.this.finish();
        }
    };

    /**
     * Left empty so Back cannot leave the splash while it waits for the progress bar or an ad.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast by the system, for example when the user presses
     * Home, so leaving the app this way also ends the splash.
     */
    BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(reason)) {
                SplashActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.c.channel.ChannelTracker.onAppLaunch(this);

        SharedPreferences mLocalStatShared = SharedPrefsUtils.getLocalStatShared(this);
        // Number of earlier launches; 0 only on the very first launch.
        int windowFeature = mLocalStatShared.getInt("lanuch_times", 0);

        if (windowFeature == 0) {
            firstLaunch = true;
            InterstitialAdManager2 mInterstitialAdManager2 = InterstitialAdManager2.initInstance(this);
            mInterstitialAdManager2.loadAd();
        } else {
            InterstitialAdManager mInterstitialAdManager = InterstitialAdManager.initInstance(this);
            // Skips a new load when an ad is already cached from an earlier launch.
            if (!mInterstitialAdManager.hasInterstitialAds(InterstitialAdLoader.AdSource.OnlyAdmob)) {
                mInterstitialAdManager.loadAd();
            }
            firstLaunch = false;
        }
        // commit writes synchronously, so the incremented count, for example 0 becoming 1, is
        // already stored and the next launch takes the else branch.
        mLocalStatShared.edit().putInt("lanuch_times", windowFeature + 1).commit();
        setContentView(R.layout.activity_splash);

        progressBar = findViewById(R.id.loading_progress_bar);
        SystemUtils.setUpQuickSavingShortCut(this);

        startProgressAnimation();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Integer.MAX_VALUE is the highest receiver priority.
        mFilter.setPriority(Integer.MAX_VALUE);
        // Registered here and unregistered in onDestroy.
        registerReceiver(closeDialogReceiver, mFilter);
    }

    private void startProgressAnimation() {
        findViewById(R.id.ll_initializing).setVisibility(View.VISIBLE);
        // Animates 0 to 100 linearly over 8000 ms, so the bar gains one percent about every 80 ms.
        progressAnimator = ValueAnimator.ofInt(new int[]{0, 100});
        progressAnimator.setDuration(8000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // Exceptions from setting the progress are swallowed, so the animation and its
                    // end callback still run.
                    progressBar.setProgress(((Integer) animation.getAnimatedValue()));
                } catch (Exception e) {
                }
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Posts 1001 only while the activity is not finishing, so the ad and navigation
                // steps never run on a closing splash.
                if (!isFinishing()) {
                    handler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregisterReceiver is printed, and super.onDestroy still runs.
        try {
            unregisterReceiver(closeDialogReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
