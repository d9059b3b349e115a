/*
 * Runs as the last collapse step. Every visible card except the chosen one fades back in, then
 * expandEndListener ends the sequence.
 */
package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Last collapse step: the other enabled cards fade back in, and the sequence ends.
 */
final class ResetListener extends ExpandAnimatorListener {

    ResetListener(SettingsCardsExpander owner) {
        super(owner);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        List fadeIns = new ArrayList();
        for (int i = 0; i < owner.visibleCards.size(); i++) {
            View card = (View) owner.visibleCards.get(i);
            // Cards are matched by view id, so any card that shares the chosen card's id is not
            // faded in.
            if (card.getId() != owner.currentCard.getId()) {
                fadeIns.add(ObjectAnimator.ofFloat(card, "alpha", 0f, 1f));
            }
        }
        // When the chosen card is the only one visible there is nothing to animate, so the end
        // listener is called at once, with a null animator, and still runs.
        if (fadeIns.isEmpty()) {
            owner.expandEndListener.onAnimationEnd(null);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(fadeIns);
        set.addListener(owner.expandEndListener);
        set.start();
    }
}
