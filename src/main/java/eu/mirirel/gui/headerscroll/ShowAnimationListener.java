/*
 * Runs when the show animation ends: sets the shared HeaderScroller.state flag to shown, notifies
 * show listeners in registration order, skipping null entries, and returns the scroller to idle.
 */
package eu.mirirel.gui.headerscroll;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

final class ShowAnimationListener extends AnimatorListenerAdapter {

	final AnimatingState owner;

	ShowAnimationListener(AnimatingState owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		// Actionbar shown, notify listeners
		HeaderScroller.state = 1;
		if (!owner.scroller.showListeners.isEmpty()) {
			synchronized (owner.scroller.showListeners) {
				for (int i = 0; i < owner.scroller.showListeners.size(); i++) {
					OnShowListener listener = (OnShowListener) owner.scroller.showListeners
							.get(i);
					if (listener != null)
						listener.onShown();
				}
			}
		}
		// Returning to idle lets the next drag choose a direction again.
		owner.setState(owner.scroller.idleState);
	}

}
