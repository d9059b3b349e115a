package eu.mirirel.gui.cards;

import com.nineoldandroids.animation.Animator;

/**
 * Ends the list fade-in started by ListRevealListener by clearing busy, so clicks are accepted
 * again.
 */
final class FadeOutEndListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    FadeOutEndListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        /*
         * Reset busy flag
         */
        owner.busy.set(false);
    }
}
