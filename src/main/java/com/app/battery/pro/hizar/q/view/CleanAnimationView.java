/*
 * A RelativeLayout that inflates a rotating circle image and a centre icon, then can run two
 * animators. One spins the circle endlessly. The other spawns a small point view each time its
 * integer value changes and hands it to HeartEvaluator, HeartUpdateListener and
 * HeartAnimatorListener. Each point starts at a random spot on an orbit circle and moves to the
 * centre, shrinking and fading, and is removed from the layout when its own animator ends or is
 * cancelled. startAnim runs both animators, startZhuan only the rotation, and stopAnim cancels
 * them; each start cancels running animators first. orbitRadius comes from onSizeChanged, so
 * points spawned before the first layout use radius 0.
 */
package com.app.battery.pro.hizar.q.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.util.DateUtil;

public class CleanAnimationView extends RelativeLayout {

    private ImageView rotateCircleView;

    private ValueAnimator pointAnimator;
    private ObjectAnimator rotateAnimator;


    public CleanAnimationView(Context context) {
        this(context, null);
    }

    public CleanAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children here, which lets the
        // findViewById calls below find them.
        View.inflate(getContext(), R.layout.clean_view_layout, this);

        rotateCircleView = findViewById(R.id.img_clean_rotate_circle);
        centerIconView = findViewById(R.id.img_center_icon);
    }

    private void cancelAnimators() {
        // Only running animators are stopped. Points already spawned have their own animators and
        // keep flying until those finish.
        if (pointAnimator != null && pointAnimator.isRunning()) {
            pointAnimator.end();
            pointAnimator.cancel();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
            rotateAnimator.cancel();
        }
    }

    private int width, height;
    private int orbitRadius;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The orbit is half of the width left after a margin of 64 passed through DateUtil.dpToPx.
        // If that call returns 128 and the width is 400, the radius is (400 - 128) / 2 = 136.
        orbitRadius = (width - DateUtil.dpToPx(getContext(), 64)) / 2;
    }

    private ImageView centerIconView;

    public void setCenterIconResourceId(int resourceId) {
        if(null != centerIconView) {
            centerIconView.setImageResource(resourceId);
        }
    }
    public void startAnim() {
        cancelAnimators();
        // The value steps 0, 1, 2, 3, 2, 1, 0 over each 800 ms cycle. That is six changes per
        // cycle, so about one point spawns every 133 ms; the value is 0 at both ends of a cycle,
        // so the repeat boundary adds none.
        pointAnimator = ValueAnimator.ofInt(0, 1, 2, 3, 2, 1, 0).setDuration(pulseDuration);
        pointAnimator.setRepeatCount(repeatCount);
        pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                try {
                    int current = (int) (animator.getAnimatedValue());
                    // lastPointIndex starts at -1, so the very first update spawns a point. It is
                    // not reset on restart, so a restart that finds the same value spawns nothing
                    // until the value changes.
                    if (current != lastPointIndex) {
                        lastPointIndex = current;
                        final ImageView view = new ImageView(getContext());
                        view.setBackgroundResource(R.drawable.clean_white_point_drawable);

                        // random point on the orbit circle
                        double angle = (float) (Math.random() * 2.0f) * Math.PI;
                        // Sine gives x and cosine gives y. Angle 0 therefore maps to (0,
                        // orbitRadius), directly below the centre in screen coordinates.
                        float dimensionX = (float) (Math.sin(angle) * orbitRadius);
                        float dimensionY = (float) (Math.cos(angle) * orbitRadius);

                        final HeartParams params = new HeartParams(CleanAnimationView.this, dimensionX, dimensionY);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Centring the point in the parent makes its translations offsets from the
                        // middle of this layout, which is where the orbit is centred.
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        CleanAnimationView.this.addView(view, lp);

                        // This places the point at the centre at scale 0.4 until the first frame
                        // applies the evaluator's value, which starts on the orbit.
                        view.setTranslationX(params.startX);
                        view.setTranslationY(params.startY);
                        view.setScaleX(params.scaleStart);
                        view.setScaleY(params.scaleStart);

                        // HeartEvaluator ignores the start and end values it is given. The single
                        // HeartFrame only supplies something for the animator to evaluate between.
                        ValueAnimator listener = new ValueAnimator();
                        listener.setDuration(heartDuration);
                        listener.setObjectValues(new HeartFrame(CleanAnimationView.this, params.startX, params.startY, params.scaleStart));
                        // The shared linear interpolator passes the fraction through unchanged,
                        // and HeartEvaluator applies its own accelerate curve on top.
                        listener.setInterpolator(interpolator);
                        listener.setEvaluator(new HeartEvaluator(CleanAnimationView.this, view, params));

                        listener.addListener(new HeartAnimatorListener(CleanAnimationView.this, view));
                        listener.addUpdateListener(new HeartUpdateListener(CleanAnimationView.this, view));
                        listener.start();
                    }
                } catch (Throwable e) {
                    // Any error while spawning a point is printed and swallowed, so the point
                    // animator keeps running.
                    e.printStackTrace();
                }
            }
        });

        pointAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

            }
        });

        // Seven keyframes in 60° steps under a linear interpolator give one even turn every 500
        // ms, repeated until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(rotateCircleView, "rotation", 0f, 60f, 120f, 180f, 240f, 300f, 360f);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        rotateAnimator.start();
        pointAnimator.start();
    }

    public void startZhuan() {
        // Cancelling first also stops the point animator, so only the spin continues.
        cancelAnimators();
        rotateAnimator = ObjectAnimator.ofFloat(rotateCircleView, "rotation", 0f, 60f, 120f, 180f, 240f, 300f, 360f);
        rotateAnimator.setInterpolator(interpolator);
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        rotateAnimator.start();
    }

    public void stopAnim() {
        cancelAnimators();
    }

    /**
     * Each point flies for 1000 ms, which is longer than the 800 ms cycle, so points from
     * consecutive cycles are on screen together.
     */
    private int heartDuration = 1000;
    private int pulseDuration = 800;
    private int repeatCount = ValueAnimator.INFINITE;
    private Interpolator interpolator = new LinearInterpolator();
    private int lastPointIndex = -1;


    /**
     * A point's flight path: the centre at scale 0.4 and the orbit spot at scale 1. The evaluator
     * runs it from the orbit end to the centre end.
     */
    final class HeartParams {

        final RelativeLayout parentLayout;

        float startX = 0.0F;
        float startY = 0.0F;
        float endX;
        float endY;

        float scaleStart;
        float scaleEnd;

        HeartParams(RelativeLayout layout, float dimensionX, float dimensionY) {
            super();
            this.parentLayout = layout;
            this.startX = 0.0F;
            this.startY = 0.0F;
            this.endX = dimensionX;
            this.endY = dimensionY;
            this.scaleStart = 0.4F;
            this.scaleEnd = 1.0F;
        }

        @Override
        public final String toString() {
            return "HeartParams{" + "endTranslateX=" + this.endX + ", mEndTranslateY=" + this.endY + ", mScaleStart=" + this.scaleStart + ", mScaleEnd=" + this.scaleEnd + "}";
        }
    }

    /**
     * One computed frame of a point: translation, uniform scale and alpha, with alpha starting at
     * fully opaque.
     */
    final class HeartFrame {

        final RelativeLayout parentLayout;

        float translationX;
        float translationY;
        float scale;

        float alpha = 1.0f;

        HeartFrame(RelativeLayout layout) {
            super();
            this.parentLayout = layout;
        }

        HeartFrame(RelativeLayout layout, float translateX, float translateY, float scale) {
            super();
            this.parentLayout = layout;
            this.translationX = translateX;
            this.translationY = translateY;
            this.scale = scale;
        }
    }
}
