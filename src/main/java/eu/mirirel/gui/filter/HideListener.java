package eu.mirirel.gui.filter;

import android.view.View;

import com.b.a.a_2;
import com.b.a.c;

final class HideListener extends c
{
	final OverlayAnimator animator;
	private final boolean flag;
	
	HideListener(OverlayAnimator animator, boolean flag)
	{
		this.animator = animator;
		this.flag = flag;
	}
	
	@Override
	public final void b(a_2 animation)
	{
		animator.isHiding = false;
		if(!animator.isReleased)
		{
			animator.card.setVisibility(View.GONE);
			animator.touchTarget.setVisibility(View.GONE);
			animator.onHidden();
		}
	}
}
