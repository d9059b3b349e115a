/*
 * Follows the disabled-card exit started in SettingsCardsExpander.animateCardsIn. Its start sets
 * busy. Its end slides each visible card up into the slot matching its 1-based ordinal, then hands
 * over to CardsResetListener, which clears busy, hides the disabled cards and removes the
 * translations.
 */
package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class ShiftCardsListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ShiftCardsListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animation) {

        AnimatorSet set = new AnimatorSet();
        List ans = new ArrayList();
        // Cards already in their own slot are skipped before dis is read.
        float dis = 0f;

        for (int i = 0; i < owner.visibleCards.size(); i++) {

            boolean isCurrent = false;
            View v = (View) owner.visibleCards.get(i);

            // Tag k compares against the card at position k - 1 of the first layout. If that card
            // is this one, nothing moves; otherwise dis runs from this card's Y to that slot.
            // Example: location disabled, cardYs[0] = 0, identity has tag 1 at Y 200, so dis =
            // 200.
            switch ((int) v.getTag(SettingsCardsExpander.TAG_ID)) {

                case 1:
                    if (v.getId() == owner.locationCard.getId()) {
                        isCurrent = true;
                    }

                    else {
                        dis = v.getY() - owner.cardYs[SettingsCardsExpander.LOCATION_POS];
                    }

                    break;

                case 2:
                    if (v.getId() == owner.identityCard.getId()) {
                        isCurrent = true;
                    }

                    else {
                        dis = v.getY() - owner.cardYs[SettingsCardsExpander.IDENTITY_POS];
                    }

                    break;

                case 3:
                    if (v.getId() == owner.mediaCard.getId()) {
                        isCurrent = true;
                    }

                    else {
                        dis = v.getY() - owner.cardYs[SettingsCardsExpander.MEDIA_POS];
                    }

                    break;

                case 4:
                    if (v.getId() == owner.costsCard.getId()) {
                        isCurrent = true;
                    }

                    else {
                        dis = v.getY() - owner.cardYs[SettingsCardsExpander.COSTS_POS];
                    }

                    break;

                case 5:
                    if (v.getId() == owner.othersCard.getId()) {
                        isCurrent = true;
                    }

                    else {
                        dis = v.getY() - owner.cardYs[SettingsCardsExpander.OTHERS_POS];
                    }

                    break;
            }

            if (!isCurrent) {
                // The negated absolute value always moves the card up; identity in the example
                // animates to translationY -200, onto location's old slot.
                ans.add(ObjectAnimator.ofFloat(v, "translationY", -Math.abs(dis)));
            }
        }

        set.addListener(new CardsResetListener(this));
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(ans);
        set.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        // Set when the shift starts, so onClick ignores clicks while cards move.
        owner.busy.set(true);
    }
}
