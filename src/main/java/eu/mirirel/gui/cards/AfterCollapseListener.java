package eu.mirirel.gui.cards;

/**
 * Runs once the chosen card sits in the top slot: shows its divider and grows the card to fill the
 * screen below it, then reveals its list.
 */
final class AfterCollapseListener extends ExpandAnimatorListener {

    AfterCollapseListener(SettingsCardsExpander owner) {
        super(owner);
    }

    @Override
    public final void b(com.b.a.a_2 animation) {
        owner.currentDivider.setVisibility(android.view.View.VISIBLE);
        owner.topCardHeight = owner.currentCard.getHeight();
        int fullHeight = (int) (owner.contentRoot.getHeight() - owner.cardYs[SettingsCardsExpander.LOCATION_POS]);
        com.b.a.am grow = SettingsCardsExpander.createHeightAnimator(owner, owner.topCardHeight,
                Math.max(owner.topCardHeight, fullHeight));
        grow.a(owner.showListener);
        grow.a();
    }
}
