package eu.mirirel.gui.cards;

import android.view.animation.DecelerateInterpolator;

/**
 * Runs once the other cards have faded out, and moves the chosen card toward the top slot.
 */
final class ContentTranslateListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ContentTranslateListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void b(com.b.a.a_2 animation) {

        // Kept for HideDividerListener. Example: a card at y 700 with the top slot at 100 gives
        // 600, passed negated as the translationY value.
        owner.shiftDistance = Math.abs(owner.currentCard.getY()
                - owner.cardYs[SettingsCardsExpander.LOCATION_POS]);

        /*
         * If the card already sits at the top position, we don't need to translate the content
         */
        if (owner.shiftDistance == 0) {
            owner.afterCollapse.b(null);
        }

        else {
            com.b.a.a_2 slideToTop = com.b.a.s
                    .a(owner.currentCard, "translationY",
                             new float[]{-owner.shiftDistance}
                    );

            slideToTop.a(owner.afterCollapse);
            slideToTop.a(new DecelerateInterpolator());
            slideToTop.a();
        }
    }
}
