/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * ValueAnimator.AnimatorUpdateListener. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

public interface at {

    /** The animated value changed. */
    void a(am animation);
}
