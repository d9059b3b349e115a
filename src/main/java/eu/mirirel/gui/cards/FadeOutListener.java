package eu.mirirel.gui.cards;

import android.view.View;

/**
 * Runs once the open list has faded out: hides it and shrinks the card back to its height, then
 * hides the divider.
 */
final class FadeOutListener extends ExpandAnimatorListener {

    FadeOutListener(SettingsCardsExpander owner) {
        super(owner);
    }

    @Override
    public final void b(com.b.a.a_2 animation) {
        owner.currentList.setVisibility(View.GONE);
        com.b.a.am shrink = SettingsCardsExpander.createHeightAnimator(owner, owner.currentCard.getHeight(),
                owner.topCardHeight);
        shrink.a(owner.hideListener);
        shrink.a();
    }
}
