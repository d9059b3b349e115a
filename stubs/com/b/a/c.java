/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * AnimatorListenerAdapter. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

public abstract class c implements b {

    @Override
    public void a() {
    }

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void b(a_2 animation) {
    }
}
