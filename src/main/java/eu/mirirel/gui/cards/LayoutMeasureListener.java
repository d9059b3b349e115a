/*
 * Runs once after the first global layout to record each card's Y into cardYs in LOCATION_POS to
 * OTHERS_POS order, plus the location card's height. It then starts the disabled-card exit unless
 * reduced motion is on.
 */
package eu.mirirel.gui.cards;

import android.view.ViewTreeObserver;

final class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /* Member Variables ------------------------------------------------------------------------- */

    /** Outer class instance. */
    final SettingsCardsExpander owner;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    LayoutMeasureListener(SettingsCardsExpander owner) {
        this.owner = owner;
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onGlobalLayout() {

        // Removed on its first call, so later layouts never overwrite the original positions that
        // the shift and collapse steps measure against.
        owner.locationCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.cardYs[0] = owner.locationCard.getY();
        owner.cardYs[1] = owner.identityCard.getY();
        owner.cardYs[2] = owner.mediaCard.getY();
        owner.cardYs[3] = owner.costsCard.getY();
        owner.cardYs[4] = owner.othersCard.getY();
        owner.topCardHeight = owner.locationCard.getHeight();

        /*
         * Animate the disabled cards out
         */
        if (!owner.reduceMotion) {
            // animateCardsIn is also the only place that sets started, so with reduceMotion on,
            // onClick ignores clicks until something calls it.
            owner.animateCardsIn();
        }
    }
}
