/*
 * When the animation it listens to ends, shows the current list and fades it in, handing over to
 * fadeInEndListener, which clears busy.
 */
package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

final class ListRevealListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ListRevealListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animator animation) {

        owner.currentList.setVisibility(View.VISIBLE);

        // Keyframes 0, 1, 1 bring alpha to full at the midpoint of the interpolated progress and
        // hold it there.
        Animator fadeIn = ObjectAnimator.ofFloat(owner.currentList, "alpha", 0f, 1f, 1f);
        fadeIn.addListener(owner.fadeInEndListener);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.start();
    }
}
