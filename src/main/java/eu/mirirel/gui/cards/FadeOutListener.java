/*
 * Runs as the step after the list fades out: the card shrinks back, and hideListener takes over.
 */
package eu.mirirel.gui.cards;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Runs once the open list has faded out: hides it and shrinks the card back to its height, then
 * hides the divider.
 */
final class FadeOutListener extends ExpandAnimatorListener {

    FadeOutListener(SettingsCardsExpander owner) {
        super(owner);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The list is removed from layout before the card shrinks, so it doesn't take space in the
        // shrinking card.
        owner.currentList.setVisibility(View.GONE);
        // Shrinks to the height that AfterCollapseListener saved, so the card must have been
        // expanded first.
        ValueAnimator shrink = SettingsCardsExpander.createHeightAnimator(owner, owner.currentCard.getHeight(),
                owner.topCardHeight);
        shrink.addListener(owner.hideListener);
        shrink.start();
    }
}
