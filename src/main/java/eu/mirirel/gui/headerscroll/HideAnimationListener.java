/*
 * Runs when the hide animation ends: records the hidden flag shared through HeaderScroller.state,
 * removes the bar from layout, notifies hide listeners in registration order and returns the
 * scroller to idle.
 */
package eu.mirirel.gui.headerscroll;

import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

final class HideAnimationListener extends AnimatorListenerAdapter {

	final AnimatingState owner;

	HideAnimationListener(AnimatingState owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		HeaderScroller.state = 0;
		if (owner.scroller.actionBarView != null) {
			// GONE is undone by ShowingState.onEnter or HeaderScroller.show before the bar slides
			// back in.
			owner.scroller.actionBarView.setVisibility(View.GONE);
		}
		if (!owner.scroller.hideListeners.isEmpty()) {
			synchronized (owner.scroller.hideListeners) {
				for (int i = 0; i < owner.scroller.hideListeners.size(); i++) {
					OnHideListener listener = (OnHideListener) owner.scroller.hideListeners
							.get(i);
					if (listener != null)
						listener.onHidden();
				}
			}
		}
		owner.setState(owner.scroller.idleState);
	}

}
