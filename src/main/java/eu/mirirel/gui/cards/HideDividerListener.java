package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Collapse step: hides the divider, then moves the card by shiftDistance before resetListener
 * runs.
 */
final class HideDividerListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    HideDividerListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animator) {

        /*
         * Hide the divider
         */
        owner.currentDivider.setVisibility(View.GONE);

        /*
         * If the card was not moved, we don't need to translate the content
         */
        if (owner.shiftDistance == 0) {
            // Called with a null animation because no animation ran.
            owner.resetListener.onAnimationEnd(null);
        }

        else {

            /*
             * Move the card back to its original position
             */
            Animator slideDown = ObjectAnimator.ofFloat(owner.currentCard, "translationY", owner.shiftDistance);

            slideDown.addListener(owner.resetListener);
            slideDown.setInterpolator(new DecelerateInterpolator());
            slideDown.start();
        }
    }
}
