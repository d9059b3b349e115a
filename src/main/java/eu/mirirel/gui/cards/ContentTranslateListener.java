package eu.mirirel.gui.cards;

import android.view.animation.DecelerateInterpolator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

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
    public final void onAnimationEnd(Animator animation) {

        // Kept for HideDividerListener. Example: a card at y 700 with the top slot at 100 gives
        // 600, passed negated as the translationY value.
        owner.shiftDistance = Math.abs(owner.currentCard.getY()
                - owner.cardYs[SettingsCardsExpander.LOCATION_POS]);

        /*
         * If the card already sits at the top position, we don't need to translate the content
         */
        if (owner.shiftDistance == 0) {
            owner.afterCollapse.onAnimationEnd(null);
        }

        else {
            Animator slideToTop = ObjectAnimator
                    .ofFloat(owner.currentCard, "translationY", -owner.shiftDistance);

            slideToTop.addListener(owner.afterCollapse);
            slideToTop.setInterpolator(new DecelerateInterpolator());
            slideToTop.start();
        }
    }
}
