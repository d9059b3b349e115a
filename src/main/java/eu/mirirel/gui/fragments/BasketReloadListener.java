/*
 * First step after the fades started in onBasketReady. It hides the list and error views, restores
 * their alpha to 1 so they are opaque when shown later, and fades the progress bar in. The end of
 * that fade goes to BasketReloadCompleteListener. The destroyed check skips all of it once
 * releaseResources has nulled the views.
 */
package eu.mirirel.gui.fragments;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

final class BasketReloadListener extends AnimatorListenerAdapter {

	final BasketFragment fragment;

	BasketReloadListener(final BasketFragment i_fragment) {
		super();

		fragment = i_fragment;
	}

	@Override
	public final void onAnimationEnd(final Animator anim) {
		if (!fragment.destroyed) {
			// animation done, set visibilities
			fragment.listView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.GONE);

			ViewHelper.setAlpha(fragment.listView, 1f);
			ViewHelper.setAlpha(fragment.errorView, 1f);

			// animate progress container into view
			fragment.progressBar.setVisibility(View.VISIBLE);
			final ObjectAnimator progressFadeIn = ObjectAnimator.ofFloat(fragment.progressBar, "alpha", 0f, 1f);
			progressFadeIn.addListener(new BasketReloadCompleteListener(this));
			progressFadeIn.start();
		}
	}
}
