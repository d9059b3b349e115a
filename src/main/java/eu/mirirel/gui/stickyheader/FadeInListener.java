/*
 * Runs when fadeInHeader's animation ends and sets the controller's adapterReady to true, which
 * lets StickyScrollListener update the header text again.
 */
package eu.mirirel.gui.stickyheader;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class FadeInListener extends AnimatorListenerAdapter {

    FadeInListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.setAdapterReady(true);
    }

    final StickyHeaderController owner;
}
