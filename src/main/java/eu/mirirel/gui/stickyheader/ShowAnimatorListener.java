/*
 * Runs when HeaderClickListener's pop-in animation ends and clears the shared animating flag, so
 * the next show or hide can start.
 */
package eu.mirirel.gui.stickyheader;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ShowAnimatorListener extends AnimatorListenerAdapter {

    ShowAnimatorListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.animating.set(false);
    }

    final StickyHeaderController owner;
}
