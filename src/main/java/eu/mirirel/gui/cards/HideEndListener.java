package eu.mirirel.gui.cards;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Finishes a hide: hides the card, calls onHidden() and releases the owner.
 */
final class HideEndListener extends AnimatorListenerAdapter {

    /* Member Variables ------------------------------------------------------------------------- */

    /** Outer class instance. */
    final FadingCardView owner;

    /** Flag passed in by hide(). */
    private final boolean safe;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     * @param safe Flag passed in by hide().
     */
    HideEndListener(FadingCardView owner, boolean safe) {
        this.owner = owner;
        this.safe = safe;
    }

    /* Animator.AnimatorListener Implementation ---------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // If the owner was released during the animation, the card is left alone and onHidden() is
        // not called.
        if (!owner.isReleased) {
            owner.card.setVisibility(View.GONE);
            owner.onHidden();
            // Released last, so onHidden() can still use card.
            owner.release();
        }
    }
}
