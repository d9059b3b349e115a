package eu.mirirel.gui.filter;

import com.b.a.a_2;
import com.b.a.c;

/**
 * Clears OverlayAnimator.showing, which re-allows show and hide.
 */
final class ShowListener extends c
{
	final OverlayAnimator animator;
	
	ShowListener(OverlayAnimator animator)
	{
		this.animator = animator;
	}
	
	@Override
	public final void b(a_2 animation)
	{
		animator.showing = false;
	}
}
