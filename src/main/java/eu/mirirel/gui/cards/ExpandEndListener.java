/*
 * Clears the expander's shared busy flag when the animation it is attached to ends, which lets
 * SettingsCardsExpander.onClick start a new chain.
 */
package eu.mirirel.gui.cards;

import com.nineoldandroids.animation.Animator;

final class ExpandEndListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ExpandEndListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.busy.set(false);
    }
}
