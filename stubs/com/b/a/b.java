/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * Animator.AnimatorListener. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

public interface b {

    /** The animation was cancelled. */
    void a();

    /** The animation starts. */
    void a(a_2 animation);

    /** The animation ended. */
    void b(a_2 animation);
}
