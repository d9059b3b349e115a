/*
 * Finishes the hidden-card exit once ShiftCardsListener's shift animation ends. It clears the
 * shared busy flag, collapses the disabled cards and zeroes the visible cards' vertical
 * translation. It reaches the expander through the ShiftCardsListener's own owner field, and its
 * other callbacks do nothing.
 */
package eu.mirirel.gui.cards;

import android.view.View;
import com.nineoldandroids.animation.Animator;

final class CardsResetListener implements Animator.AnimatorListener {

    /* Member Variables ------------------------------------------------------------------------- */

    /** Outer class instance. */
    final ShiftCardsListener owner;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    CardsResetListener(ShiftCardsListener owner) {
        this.owner = owner;
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animation) {

        // Cleared first, so SettingsCardsExpander.onClick accepts clicks again once the cards have
        // settled.
        owner.owner.busy.set(false);

        for (int i = 0; i < owner.owner.hiddenCards.size(); i++) {
            ((View) owner.owner.hiddenCards.get(i)).setVisibility(View.GONE);
        }

        // Once the hidden cards are GONE their layout space is freed, so the translations that
        // moved the visible cards up are cleared rather than added on top of their new positions.
        for (int i = 0; i < owner.owner.visibleCards.size(); i++) {
            ((View) owner.owner.visibleCards.get(i)).setTranslationY(0f);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        // Do nothing
    }
}
