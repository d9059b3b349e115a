/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * Animator. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {

    final Animator real;

    a_2(Animator real) {
        this.real = real;
    }

    /** Starts the animation. */
    public void a() {
        real.start();
    }

    /** Sets the duration. */
    public a_2 a(long duration) {
        real.setDuration(duration);
        return this;
    }

    /** Sets the interpolator. */
    public void a(Interpolator interpolator) {
        real.setInterpolator(interpolator);
    }

    /** Adds a listener. */
    public void a(final b listener) {
        real.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.a();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /** Ends the animation at its end values. */
    public void b() {
        real.end();
    }

    /** Cancels the animation. */
    public void c() {
        real.cancel();
    }
}
