/*
 * Finishes a hide animation from OverlayAnimator. Unless the animator was released meanwhile, it
 * sets both views GONE and calls onHidden.
 */
package eu.mirirel.gui.filter;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class HideListener extends AnimatorListenerAdapter
{
	final OverlayAnimator animator;
	private final boolean flag;
	
	HideListener(OverlayAnimator animator, boolean flag)
	{
		this.animator = animator;
		this.flag = flag;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation)
	{
		// Cleared before the release check so the hiding mark never outlives the animation.
		animator.isHiding = false;
		if(!animator.isReleased)
		{
			animator.card.setVisibility(View.GONE);
			animator.touchTarget.setVisibility(View.GONE);
			animator.onHidden();
		}
	}
}
