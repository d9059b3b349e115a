/*
 * Runs when fadeOutHeader's animation ends and sets adapterReady to false, so StickyScrollListener
 * stops changing the header text until it is set true again.
 */
package eu.mirirel.gui.stickyheader;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class FadeOutListener extends AnimatorListenerAdapter {

    FadeOutListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.setAdapterReady(false);
    }

    final StickyHeaderController owner;
}
