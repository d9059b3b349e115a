/*
 * Stand-in for NineOldAndroids under the shortened names the code calls it by (no served package has them):
 * AnimatorSet. It hands the work on to com.nineoldandroids.
 */
package com.b.a;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class d extends a_2 {

    public d() {
        super(new AnimatorSet());
    }

    private AnimatorSet set() {
        return (AnimatorSet) real;
    }

    private static Animator[] unwrap(a_2... animators) {
        Animator[] result = new Animator[animators.length];
        for (int i = 0; i < animators.length; i++) {
            result[i] = animators[i].real;
        }
        return result;
    }

    /** Plays the animators together. */
    public void a(a_2... animators) {
        set().playTogether(unwrap(animators));
    }

    /** Plays the animators of the collection together. */
    public void a(Collection animators) {
        List<Animator> list = new ArrayList<Animator>();
        for (Object animator : animators) {
            list.add(((a_2) animator).real);
        }
        set().playTogether(list);
    }

    /** Plays this animator; the builder orders others relative to it. */
    public Builder a(a_2 animator) {
        return new Builder(set().play(animator.real));
    }

    /** Sets the start delay. */
    public void b(long delay) {
        set().setStartDelay(delay);
    }

    /** Sets the duration of each animation. */
    public void c(long duration) {
        set().setDuration(duration);
    }

    public static final class Builder {
        private final AnimatorSet.Builder real;

        Builder(AnimatorSet.Builder real) {
            this.real = real;
        }

        /** Plays the animator together with the played one. */
        public Builder a(a_2 animator) {
            real.with(animator.real);
            return this;
        }

        /** Plays the animator after the played one. */
        public Builder b(a_2 animator) {
            real.before(animator.real);
            return this;
        }
    }
}
