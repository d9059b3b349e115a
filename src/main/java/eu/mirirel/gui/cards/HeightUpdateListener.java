/*
 * Applies each frame of an integer animator, such as the one from
 * SettingsCardsExpander.createHeightAnimator, as the height of the expander's current card.
 */
package eu.mirirel.gui.cards;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /* Member Variables ------------------------------------------------------------------------- */

    /** Outer class instance. */
    final SettingsCardsExpander owner;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    HeightUpdateListener(SettingsCardsExpander owner) {
        this.owner = owner;
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        // The cast needs an int-valued animator; float values would fail here with a
        // ClassCastException.
        int val = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = owner.currentCard.getLayoutParams();
        layoutParams.height = val;
        // The params are set back to make the card relayout; currentCard is read on every frame.
        owner.currentCard.setLayoutParams(layoutParams);
    }
}
