/*
 * Last step of the purchase fade chain: once the progress bar has faded in, it shows the list
 * through showContent, unless the fragment was torn down.
 */
package eu.mirirel.gui.fragments;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * From inside {@link BasketProgressListener}
 */
final class BasketListRevealListener extends AnimatorListenerAdapter {

	final BasketProgressListener owner;

	BasketListRevealListener(final BasketProgressListener i_owner) {
		super();

		owner = i_owner;
	}

	@Override
	public final void onAnimationEnd(final Animator anim) {
		if (!owner.fragment.destroyed) {
			owner.fragment.showContent();

		}
	}
}
