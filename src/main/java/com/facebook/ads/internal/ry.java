/*
 * Drives a list of sn animations from the attached video view's event bus; attaching subscribes
 * five listeners, and detaching stops the animations and unsubscribes them. Listeners stop every
 * animation and restart it with two flags: qy events use (false,false), re, touch and rk events
 * use (true,false), and rg events and the delayed task use (true,true). The delayed task runs on a
 * Handler after A88888aA ms and is posted only while the constructor flag A88888a8 is set.
 * A88888Aa decides whether touch and rg events are handled.
 */
package com.facebook.ads.internal;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ry implements qu {
    /**
     * Set by qy and re events and by c(); while it is set, touches are ignored, and the next
     * handled rg event clears it.
     */
    boolean A88888Aa;
    /**
     * Constructor flag that allows rg handling and the delayed restarts; b() clears it, and
     * nothing shown sets it again.
     */
    boolean A88888a8;
    /**
     * Delay in milliseconds before a posted restart runs; a(int) replaces it.
     */
    int A88888aA = 2000;
    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be created
     * on a thread that has one.
     */
    final Handler A888888a = new Handler();
    /**
     * Set only by c(); the next handled rg event then takes the delayed path even when the
     * animations are not all ANIMATING.
     */
    boolean A88888a;

    private final List<sn> A8888Aaa = new ArrayList();
    /**
     * Stops and restarts all animations with both flags false, then sets A88888Aa so touches are
     * ignored until an rg event clears it.
     */
    private final qz A8888AAa = new qz() {
        @Override
        public final void a(qy progressEvent) {
            ry.this.A888888a();
            ry.this.A888888a(false, false);
            ry.this.A88888Aa = true;
        }
    };
    private final rf A8888A8a = new rf() {
        @Override
        public final void a(re pauseEvent) {
            // Cancels any pending delayed restart before checking the animation states.
            ry.this.A888888a.removeCallbacksAndMessages(null);
            if (ry.this.areAllInState(sn.a.REVERSE_ANIMATED)) {
                ry.this.A888888a();
                ry.this.A888888a(true, false);
            }
            ry.this.A88888Aa = true;
        }
    };
    private final rh A8888Aa8 = new rh() {
        @Override
        public final void a(rg showEvent) {
            // Acts once per setting of A88888Aa and only while enabled; clearing the flag first
            // turns repeated rg events into no-ops.
            if (ry.this.A88888Aa && ry.this.A88888a8) {
                ry.this.A88888Aa = false;
                // If the animations are still ANIMATING, or c() asked for it, the restart is
                // delayed by A88888aA ms; if they are all ANIMATED it runs now; a mixed state does
                // nothing.
                if (ry.this.areAllInState(sn.a.ANIMATING) || ry.this.A88888a) {
                    ry.this.A88888a = false;
                    ry.this.A888888a.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ry.this.A888888a();
                            ry.this.A888888a(true, true);
                        }
                    }, ry.this.A88888aA);
                } else if (ry.this.areAllInState(sn.a.ANIMATED)) {
                    ry.this.A888888a();
                    ry.this.A888888a(true, true);
                }
            }
        }
    };
    private final rr A8888AaA = new rr() {
        @Override
        public final void a(rq touchEvent) {
            // Reacts only to ACTION_DOWN (action 0), only while a view is attached and A88888Aa is
            // clear.
            if (ry.this.A88888aa != null && !ry.this.A88888Aa && touchEvent.a().getAction() == 0) {
                ry.this.A888888a.removeCallbacksAndMessages(null);
                if (ry.this.areAllInState(sn.a.REVERSE_ANIMATED)) {
                    ry.this.A888888a();
                    ry.this.A888888a(true, false);
                }
                // When enabled, schedules a restart with both flags true. With the default delay
                // it runs 2000 ms after the touch, and each new touch cancels and reschedules it.
                if (ry.this.A88888a8) {
                    ry.this.A888888a.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ry.this.A888888a();
                            ry.this.A888888a(true, true);
                        }
                    }, ry.this.A88888aA);
                }
            }
        }
    };
    private final rl A8888Aa = new rl() {
        @Override
        public final void a(rk viewableEvent) {
            // Only while disabled: restarts with (true,false) when every animation is in
            // REVERSE_ANIMATED.
            if (!ry.this.A88888a8 && ry.this.areAllInState(sn.a.REVERSE_ANIMATED)) {
                ry.this.A888888a();
                ry.this.A888888a(true, false);
            }
        }
    };
    /**
     * Attached video view, or null while detached; the touch listener checks it.
     */
    qo A88888aa;

    // True when every animation is in the given state, also when there are none.
    private boolean areAllInState(sn.a animationState) {
        for (sn state : this.A8888Aaa) {
            if (state.b() != animationState) {
                return false;
            }
        }
        return true;
    }

    final void A888888a() {
        // Stopping also cancels pending delayed tasks, so a stale restart cannot follow a stop.
        this.A888888a.removeCallbacksAndMessages(null);
        for (sn stop : this.A8888Aaa) {
            stop.a();
        }
    }

    /**
     * Passes both flags unchanged to each registered animation, in the order they were added.
     */
    final void A888888a(boolean forward, boolean visible) {
        for (sn start : this.A8888Aaa) {
            start.a(forward, visible);
        }
    }

    public ry(boolean enabled) {
        this.A88888a8 = enabled;
    }

    /**
     * Drops the animations without stopping them; later state checks see an empty list, which
     * passes for any state.
     */
    public void a() {
        this.A8888Aaa.clear();
    }

    public void a(int delayMillis) {
        A88888aA = delayMillis;
    }

    @Override
    public void a(qo videoView) {
        A88888aa = videoView;
        A88888aa.getEventBus().a(this.A8888A8a, this.A8888AaA, this.A8888Aa8, this.A8888Aa, this.A8888AAa);
    }

    public void a(sn animation) {
        A8888Aaa.add(animation);
    }

    /**
     * Cancels pending restarts; once disabled, neither the rg path nor the delayed touch path
     * runs, and only rk events can restart.
     */
    public void b() {
        if (A88888a8) {
            A888888a.removeCallbacksAndMessages(null);
            A88888a8 = false;
        }
    }

    @Override
    public void b(qo videoView) {
        // Stops first, so no delayed restart runs after detaching; the same five listeners added
        // in a(qo) are then removed.
        A888888a();
        videoView.getEventBus().b(this.A8888AAa, this.A8888AaA, this.A8888Aa8, this.A8888Aa, this.A8888A8a);
        A88888aa = null;
    }

    /**
     * Sets both flags and starts the animations with (false,false) without stopping them first,
     * unlike the listeners.
     */
    public void c() {
        A88888Aa = true;
        A88888a = true;
        A888888a(false, false);
    }

    public boolean d() {
        return A88888a8;
    }
}
