package com.app.battery.pro.hizar.q.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Round scan animation: a centre icon with a light band (ScanLightView) sweeping over it, down and
 * then up, once per repeat. Each finished sweep is reported with its number (1..count), then the
 * end of the whole scan.
 */
public class ScanView extends FrameLayout {
    private final ScanLightView lightView;
    private final ImageView centerIcon;
    private long during = 2000L;
    private int scanRepeatCount = 1;
    private ValueAnimator scanAnimator;
    private RepeatListener repeatListener;
    private AnimationEndListener animationEndListener;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerIcon = new ImageView(context);
        addView(centerIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        lightView = new ScanLightView(context, null);
        addView(lightView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCenterIcon(int resId) {
        centerIcon.setImageResource(resId);
    }

    /**
     * Length of one sweep in milliseconds.
     */
    public void setDuring(long during) {
        this.during = during;
    }

    public void setScanRepeatCount(int count) {
        this.scanRepeatCount = Math.max(1, count);
    }

    public void setOnRepeatListener(RepeatListener listener) {
        this.repeatListener = listener;
    }

    public void setOnAnimatorEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public void startScan() {
        stopScan();
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setDuration(during);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(scanRepeatCount - 1);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        lightView.setDirect(2);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                lightView.setCurrentY((int) (fraction * getHeight() * 3 / 4));
            }
        });
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            private int sweeps;
            private boolean cancelled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                sweeps++;
                // Odd sweeps went down, so the next one goes up.
                lightView.setDirect(sweeps % 2 == 1 ? 1 : 2);
                if (repeatListener != null) {
                    repeatListener.onRepeat(sweeps);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (repeatListener != null) {
                    repeatListener.onRepeat(sweeps + 1);
                }
                if (animationEndListener != null) {
                    animationEndListener.onAnimatorEnd();
                }
            }
        });
        scanAnimator.start();
    }

    public void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    public interface RepeatListener {
        void onRepeat(int repeat);
    }

    public interface AnimationEndListener {
        void onAnimatorEnd();
    }
}
