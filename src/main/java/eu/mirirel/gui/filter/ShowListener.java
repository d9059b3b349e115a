/*
 * Clears OverlayAnimator.showing when the show animation ends, which lets hide(false) run again.
 */
package eu.mirirel.gui.filter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ShowListener extends AnimatorListenerAdapter
{
	final OverlayAnimator animator;
	
	ShowListener(OverlayAnimator animator)
	{
		this.animator = animator;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation)
	{
		animator.showing = false;
	}
}
