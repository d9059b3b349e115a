package eu.mirirel.gui.fragments;

import android.view.View;

/**
 * Used by {@link BasketFragment#onPurchased}
 */
final class BasketProgressListener extends com.b.a.c {

	final BasketFragment fragment;

	BasketProgressListener(final BasketFragment i_fragment) {
		super();

		fragment = i_fragment;
	}

	@Override
	public final void b(final com.b.a.a_2 anim) {
		// The views are nulled once destroyed, so they are not touched after that.
		if (!fragment.destroyed) {
			// animation done, set visibilities
			fragment.listView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.GONE);

			com.b.c.a_2.a(fragment.listView, 1f);
			com.b.c.a_2.a(fragment.errorView, 1f);

			// animate progress container into view
			fragment.progressBar.setVisibility(View.VISIBLE);
			final com.b.a.s anim2 = com.b.a.s.a(fragment.progressBar, "alpha", new float[] { 0f, 1f });
			anim2.a(new BasketListRevealListener(this));
			anim2.a();
		}
	}
}
