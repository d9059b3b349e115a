package eu.mirirel.gui.fragments;

import android.view.View;

/**
 * Listener on the waiting indicator's alpha animation, started in onIndexSelected.
 */
final class WaitingIndicatorHider extends com.b.a.c
{
	final ApplicationCardsFragment fragment;

	WaitingIndicatorHider(ApplicationCardsFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	// Hides the waiting indicator once the fade out animation has ended
	@Override
	public final void b(com.b.a.a_2 animation)
	{
		// The fragment may have released its views before the animation ended.
		if (fragment.waitingIndicator != null)
		{
			fragment.waitingIndicator.setVisibility(View.GONE);
		}
	}
}
