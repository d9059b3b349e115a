/*
 * Last step of the reload chain started in onBasketReady: with the progress bar shown, it empties
 * and detaches the current list adapter and queues RegisterRunnable on TaskExecutor for the
 * fragment.
 */
package eu.mirirel.gui.fragments;

import eu.mirirel.executor.TaskExecutor;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * From inside {@link BasketReloadListener}
 */
final class BasketReloadCompleteListener extends AnimatorListenerAdapter {

	final BasketReloadListener owner;

	BasketReloadCompleteListener(final BasketReloadListener i_owner) {
		super();

		owner = i_owner;
	}

	@Override
	public final void onAnimationEnd(final Animator anim) {
		if (!owner.fragment.destroyed) {
			// animation done, reload data
			owner.fragment.clearListAdapter();

			TaskExecutor.getInstance().execute(new RegisterRunnable(owner.fragment));
		}
	}
}
