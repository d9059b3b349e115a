/*
 * Runs as the second expand step. It starts the growth of the chosen card and hands the rest of
 * the expansion to showListener.
 */
package eu.mirirel.gui.cards;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Runs once the chosen card sits in the top slot: shows its divider and grows the card to fill the
 * screen below it, then reveals its list.
 */
final class AfterCollapseListener extends ExpandAnimatorListener {

    AfterCollapseListener(SettingsCardsExpander owner) {
        super(owner);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.currentDivider.setVisibility(android.view.View.VISIBLE);
        // Saved here so that FadeOutListener can later shrink the card back to this same height.
        owner.topCardHeight = owner.currentCard.getHeight();
        // The card fills everything from the top slot's y down to the bottom of the content. For
        // example, with a 1200-pixel root, a slot at y 200 and a 300-pixel card, it grows from 300
        // to 1000.
        int fullHeight = (int) (owner.contentRoot.getHeight() - owner.cardYs[SettingsCardsExpander.LOCATION_POS]);
        ValueAnimator grow = SettingsCardsExpander.createHeightAnimator(owner, owner.topCardHeight,
                Math.max(owner.topCardHeight, fullHeight));
        grow.addListener(owner.showListener);
        grow.start();
    }
}
