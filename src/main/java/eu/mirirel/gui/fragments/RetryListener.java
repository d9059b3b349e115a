/*
 * Starts the reload once the progress bar has faded in: marks loading, empties the list adapter
 * and queues ReloadRunnable on TaskExecutor, doing nothing after the fragment is destroyed.
 */
package eu.mirirel.gui.fragments;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import eu.mirirel.executor.TaskExecutor;

final class RetryListener extends AnimatorListenerAdapter {
    final ShowProgressListener owner;

    RetryListener(ShowProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.owner.destroyed) {
            owner.owner.loading.set(true);
            owner.owner.clearAdapter();
            TaskExecutor.getInstance().execute(new ReloadRunnable(owner.owner));
        }
    }
}
