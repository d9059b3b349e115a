package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Last collapse step: the other enabled cards fade back in, and the sequence ends.
 */
final class ResetListener extends ExpandAnimatorListener {

    ResetListener(SettingsCardsExpander owner) {
        super(owner);
    }

    @Override
    public final void b(com.b.a.a_2 animation) {
        List fadeIns = new ArrayList();
        for (int i = 0; i < owner.visibleCards.size(); i++) {
            View card = (View) owner.visibleCards.get(i);
            if (card.getId() != owner.currentCard.getId()) {
                fadeIns.add(com.b.a.s.a(card, "alpha", new float[]{0f, 1f}));
            }
        }
        if (fadeIns.isEmpty()) {
            owner.expandEndListener.b(null);
            return;
        }
        com.b.a.d set = new com.b.a.d();
        set.a(new DecelerateInterpolator());
        set.a(fadeIns);
        set.a(owner.expandEndListener);
        set.a();
    }
}
