/*
 * Animates the filter overlay in and out. show and hide each fade both views while scaling the
 * card between 0.2 and 1. ShowListener and HideListener clear the showing and isHiding flags when
 * each animation ends, and those flags keep the two animations from overlapping.
 */
package eu.mirirel.gui.filter;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.mirirel.gui.cards.FadingCardView;

public class OverlayAnimator extends FadingCardView
{
	private static final String tag = OverlayAnimator.class.getSimpleName();
	boolean showing = false;
	boolean isHiding = false;
	
	public OverlayAnimator(View target, View decor)
	{
		super(target, decor);
	}
	
	@Override
	protected final void onHidden()
	{
		// Nothing to do after hiding
	}
	
	@Override
	public final void show()
	{
		// A running hide or show blocks a new show, and the visibility check stops a second show
		// once the card is already up.
		if(isHiding || showing || isReleased || card.getVisibility() == View.VISIBLE)
		{
			return;
		}
		
		showing = true;
		
		// Views become visible before the fade starts from alpha 0, so they appear as the
		// animation begins.
		card.setVisibility(View.VISIBLE);
		touchTarget.setVisibility(View.VISIBLE);
		
		AnimatorSet animator = new AnimatorSet();
		animator.playTogether(ObjectAnimator.ofFloat(card, "alpha", 0f, 1f), ObjectAnimator.ofFloat(touchTarget, "alpha", 0f, 1f), ObjectAnimator.ofFloat(card, "scaleX", .2f, 1f), ObjectAnimator.ofFloat(card, "scaleY", .2f, 1f));
		animator.addListener(new ShowListener(this));
		animator.start();
	}
	
	@Override
	public final void hide(boolean delegateToManager)
	{
		if(!delegateToManager)
		{
			// A hide requested while the show animation is still running is dropped, not queued.
			if(isReleased || isHiding || showing)
			{
				return;
			}
			isHiding = true;
			
			AnimatorSet animator = new AnimatorSet();
			animator.playTogether(ObjectAnimator.ofFloat(card, "alpha", 1f, 0f), ObjectAnimator.ofFloat(touchTarget, "alpha", 1f, 0f), ObjectAnimator.ofFloat(card, "scaleX", 1f, .2f), ObjectAnimator.ofFloat(card, "scaleY", 1f, .2f));
			animator.addListener(new HideListener(this, delegateToManager));
			animator.start();
			
		}
		else
		{
			// Passing true routes through FilterManager.disable, which applies the controls and
			// reaches the collapsed state, whose onEnter calls hide(false).
			FilterManager.getInstance().disable();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returns true whatever the superclass does, so every touch delivered here is consumed.
		super.onTouch(v, event);
		return true;
	}
}
