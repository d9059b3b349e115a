/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * ObjectAnimator. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

import com.nineoldandroids.animation.ObjectAnimator;

public final class s extends a_2 {

    private s(ObjectAnimator real) {
        super(real);
    }

    /** An animator of a float property of the target. */
    public static s a(Object target, String property, float... values) {
        return new s(ObjectAnimator.ofFloat(target, property, values));
    }

    /** Sets the duration. */
    public s b(long duration) {
        real.setDuration(duration);
        return this;
    }

    /** Sets the start delay. */
    public void d(long delay) {
        real.setStartDelay(delay);
    }
}
