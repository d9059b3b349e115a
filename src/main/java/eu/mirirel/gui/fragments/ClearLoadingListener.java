/*
 * Clears the inventory fragment's loading flag when the list fade-in from ShowListAnimListener
 * ends, so the refresh button can start another load.
 */
package eu.mirirel.gui.fragments;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ClearLoadingListener extends AnimatorListenerAdapter {
    final ShowListAnimListener owner;

    ClearLoadingListener(ShowListAnimListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.owner.loading.set(false);
    }
}
