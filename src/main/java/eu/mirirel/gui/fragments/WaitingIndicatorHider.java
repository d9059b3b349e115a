/*
 * Hides the fragment's waiting indicator when the fade-out started in onIndexSelected has ended.
 */
package eu.mirirel.gui.fragments;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class WaitingIndicatorHider extends AnimatorListenerAdapter
{
	/**
	 * The field is read when the animation ends, so it sees the value at that moment.
	 */
	final ApplicationCardsFragment fragment;

	WaitingIndicatorHider(ApplicationCardsFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	// Hides the waiting indicator once the fade out animation has ended
	@Override
	public final void onAnimationEnd(Animator animation)
	{
		// releaseResources may set the field to null before the animation ends.
		if (fragment.waitingIndicator != null)
		{
			fragment.waitingIndicator.setVisibility(View.GONE);
		}
	}
}
