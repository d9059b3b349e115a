/*
 * When its animation ends, hides the basket fragment's progress bar and error view, resets their
 * alpha, refreshes the list's adapter and fades the list in, unless the fragment is destroyed.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import eu.mirirel.gui.adapters.CompositeListAdapter;

final class ShowListListener extends AnimatorListenerAdapter {
    final BasketFragment owner;

    ShowListListener(BasketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.destroyed) {
            owner.progressBar.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.GONE);
            // Hidden views get full alpha back so that showing them later starts opaque.
            ViewHelper.setAlpha(owner.errorView, 1);
            ViewHelper.setAlpha(owner.progressBar, 1);
            if (owner.listView.getVisibility() != View.VISIBLE) {
                owner.listView.setVisibility(View.VISIBLE);
            }
            ((CompositeListAdapter) owner.listView.getAdapter()).notifyDataSetChanged();
            owner.listView.invalidateViews();
            ObjectAnimator.ofFloat(owner.listView, "alpha", 0f, 1f).start();
        }
    }
}
