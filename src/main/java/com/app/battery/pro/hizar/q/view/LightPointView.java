/*
 * Spawns small light points that rise, drift sideways, shrink and fade from a fixed anchor, driven
 * by a self-reposting Handler loop. startLightPoint sets running and posts the first message. Each
 * handleMessage adds one ImageView with its animation, removes that view when the animation ends,
 * and reposts itself every 650ms until stopLightPoint clears running. setProgress scales both the
 * rise height and the animation length, and at 50% or below the loop keeps ticking without
 * spawning points.
 */
package com.app.battery.pro.hizar.q.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.battery.pro.hizar.q.R;

public class LightPointView extends RelativeLayout implements Handler.Callback {

    private float progressScale = 1F;
    /**
     * With this view as the callback, every posted message runs handleMessage on the looper of the
     * thread that created the view.
     */
    private Handler handler = new Handler(this);
    private int viewWidth;
    private int viewHeight;
    private long animDuration = 2400;
    private boolean running = false;
    private float minOffset = dpToPx(3);
    private float pointSize = dpToPx(6);
    private float marginLeft = dpToPx(32);
    private float marginTop = dpToPx(148);
    /**
     * This is 126dp converted to pixels and rounded. At density 3, 378 + 0.5 truncates to 378px.
     */
    private int riseDistance = (int) (getContext().getResources().getDisplayMetrics().density * 126 + 0.5F);

    public LightPointView(Context context) {
        this(context, null);
    }

    private float dpToPx(float dp) {
        // The added 0.5 only rounds correctly once the caller casts to int. The returned float
        // still carries the fraction.
        return getContext().getResources().getDisplayMetrics().density * dp + 0.5F;
    }

    public LightPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // Tapping removes every point currently on screen, but the spawning loop keeps
                // running.
                removeAllViews();
            }
        });
    }

    public boolean handleMessage(Message message) {
        if (running) {
            // The threshold is strictly greater than 0.5. A progress of 51 spawns points, while 50
            // does not.
            if ((double) progressScale > 0.5D) {
                final ImageView img = new ImageView(getContext());
                LayoutParams params = new LayoutParams((int) pointSize, (int) pointSize);
                addView(img, params);
                img.setImageResource(R.drawable.light_point_drawable);
                // Every point starts from the same top-left anchor. The horizontal variety comes
                // only from the translationX animation.
                params.setMargins((int) marginLeft, (int) marginTop, 0, 0);
                AnimatorSet animSet = new AnimatorSet();
                // startX falls in [-minOffset, pointSize - minOffset), which is roughly -3dp to
                // +3dp in pixels.
                float startX = (float) (Math.random() * pointSize - minOffset);
                float secondX;
                float thirdX;
                double endX;
                // The sign of startX fixes the drift direction. Each later keyframe moves further
                // the same way, first by minOffset and then twice by a random amount up to
                // pointSize. For example, with startX 2 and minOffset 3, the keyframes could be 2,
                // 5, 9, 10.
                if (startX > 0.0F) {
                    secondX = startX + minOffset;
                    endX = (double) secondX;
                    thirdX = (float) (endX + Math.random() * pointSize);
                    endX = (double) thirdX;
                    endX += Math.random() * pointSize;
                } else {
                    secondX = startX - minOffset;
                    endX = (double) secondX;
                    thirdX = (float) (endX - Math.random() * pointSize);
                    endX = (double) thirdX;
                    endX -= Math.random() * pointSize;
                }

                ObjectAnimator translationX = ObjectAnimator.ofFloat(img, "TranslationX", startX, secondX, thirdX, (float) endX);
                // The negative value moves the point upward. At progress 80, it rises 0.8 ×
                // riseDistance.
                ObjectAnimator translationY = ObjectAnimator.ofFloat(img, "TranslationY", 0.0F, -riseDistance * progressScale);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 1.0F, 0.5F);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, "scaleY", 1.0F, 0.5F);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha", 1.0F, 0.28F);
                animSet.play(translationX).with(translationY).with(scaleX).with(scaleY).with(alpha);
                animSet.setInterpolator(new LinearInterpolator());
                // The duration scales with the same factor as the rise. At progress 80, it is 2400
                // × 0.8 = 1920ms.
                animSet.setDuration((long) ((float) animDuration * progressScale));
                animSet.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        // Removing the point when its animation finishes keeps the number of
                        // children bounded.
                        removeView(img);
                    }


                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }
                });
                animSet.start();
            }

            // The loop reposts whether or not a point was spawned. Points start 650ms apart but
            // live up to 2400ms, so several are on screen at once.
            handler.sendEmptyMessageDelayed(1, 650L);
            return true;
        } else {
            // Not reposting here is what ends the loop after stopLightPoint. A message already
            // queued simply returns false.
            return false;
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void setProgress(int progress) {
        this.progressScale = progress / 100.0F;
    }

    public void startLightPoint() {
        if (!running) {
            running = true;
            // The running guard keeps repeated calls from starting a second loop. The first point
            // appears after 100ms.
            handler.sendEmptyMessageDelayed(1, 100L);
        }
    }

    public void stopLightPoint() {
        running = false;
        removeAllViews();
    }
}
