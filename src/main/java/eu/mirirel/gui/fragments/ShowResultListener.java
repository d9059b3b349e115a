/*
 * When its animation ends, swaps the basket fragment from list and progress bar to the error view,
 * faded in from transparent; skipped once the fragment is destroyed.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

final class ShowResultListener extends AnimatorListenerAdapter {
    final BasketFragment owner;

    ShowResultListener(BasketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.destroyed) {
            owner.listView.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);
            // Hidden views are reset to alpha 1 so that showing them later does not leave them
            // invisible.
            ViewHelper.setAlpha(owner.listView, 1);
            ViewHelper.setAlpha(owner.progressBar, 1);
            owner.errorView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(owner.errorView, "alpha", 0f, 1f).start();
        }
    }
}
