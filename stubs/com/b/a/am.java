/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * ValueAnimator. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

import com.nineoldandroids.animation.ValueAnimator;

public final class am extends a_2 {

    private am(ValueAnimator real) {
        super(real);
    }

    /** An animator between int values. */
    public static am b(int... values) {
        return new am(ValueAnimator.ofInt(values));
    }

    /** Adds an update listener. */
    public void a(final at listener) {
        ((ValueAnimator) real).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(am.this);
            }
        });
    }

    /** The current animated value. */
    public Object g() {
        return ((ValueAnimator) real).getAnimatedValue();
    }
}
