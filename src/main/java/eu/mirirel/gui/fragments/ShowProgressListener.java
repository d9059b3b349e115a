/*
 * Runs when the list has faded out: hides the list, shows the progress bar and starts the
 * background reload, fading the bar in first if it is nearly transparent.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.mirirel.executor.TaskExecutor;

final class ShowProgressListener extends AnimatorListenerAdapter {
    final InventoryFragment owner;

    ShowProgressListener(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.destroyed) {
            if (owner.listView.getVisibility() != View.GONE) {
                owner.listView.setVisibility(View.GONE);
            }
            if (owner.progressBar.getVisibility() != View.VISIBLE) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            // After a successful load the bar was faded to alpha 0 and left there, so a refresh
            // takes this branch and RetryListener starts the reload once the bar is visible; above
            // 0.1 the reload starts at once.
            if (owner.progressBar.getAlpha() <= 0.1f) {
                ObjectAnimator progressAnim = ObjectAnimator.ofFloat(owner.progressBar, "alpha", 0f, 1f);
                progressAnim.addListener(new RetryListener(this));
                progressAnim.start();
            } else {
                owner.loading.set(true);
                owner.clearAdapter();
                TaskExecutor.getInstance().execute(new ReloadRunnable(owner));
            }
        }
    }
}
