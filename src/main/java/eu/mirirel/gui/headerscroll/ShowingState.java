/*
 * Slides the bar down while the user drags toward showing it, lowering the offset toward 0, where
 * clamping fires the show listeners directly rather than through the animation; an opposite drag
 * switches to hiding and a scroll end hands over to the animation.
 */
package eu.mirirel.gui.headerscroll;

import android.view.View;

final class ShowingState extends ScrollState {

	final HeaderScroller scroller;

	ShowingState(HeaderScroller scroller) {
		super(scroller);
		this.scroller = scroller;
	}

	@Override
	public final void onEnter() {
		// A bar left GONE by the hide animation is made visible before it slides in.
		if (scroller.actionBarView != null)
			if (scroller.actionBarView.getVisibility() == View.GONE) {
				scroller.actionBarView.setVisibility(View.VISIBLE);
			}

	}

	@Override
	public final void onDragDown(float f) {
		setState(scroller.hidingState);
	}

	@Override
	public final void onDragUp(float f) {
		if (scroller.scrollOffset >= 0) {
			// Example with barHeight 100: offset 30 minus 40 gives -10, so it clamps to 0 and the
			// content scrolls to -100; offset 60 minus 40 gives 20 and content -80.
			int trialOffset = (int)(scroller.scrollOffset - f);
			if (trialOffset < 0 && scroller.scrollOffset != 0) {
				scroller.scrollOffset = 0;
				if (scroller.actionBarView != null) {
					scroller.actionBarView.scrollTo(0, scroller.scrollOffset);
				}
				if (scroller.contentView != null) {
					scroller.contentView.scrollTo(
							0,
							scroller.scrollOffset
									- scroller.barHeight);
				}
				// Fully Shown
				if (!scroller.showListeners.isEmpty()) {
					synchronized (scroller.showListeners) {
						for (int i = 0; i < scroller.showListeners
								.size(); i++) {
							OnShowListener listener = (OnShowListener) scroller.showListeners
									.get(i);
							if (listener != null)
								listener.onShown();
						}
					}
				}


			} else if (trialOffset > 0 && scroller.scrollOffset != 0) {

				scroller.scrollOffset = (int) (scroller.scrollOffset - f);
				if (scroller.actionBarView != null) {
					scroller.actionBarView.scrollTo(0, scroller.scrollOffset);
				}
				if (scroller.contentView != null) {
					scroller.contentView.scrollTo(
							0,
							scroller.scrollOffset
									- scroller.barHeight);
				}
			}
		}
	}

	@Override
	public final void onExit() {
		setState(scroller.animatingState);
	}
}
