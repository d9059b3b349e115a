/*
 * Slides the bar up while the user drags toward hiding it, tracking the offset from 0 (shown) to
 * barHeight (hidden); an opposite drag switches to showing and a scroll end hands over to the
 * animation.
 */
package eu.mirirel.gui.headerscroll;

public final class HidingState extends ScrollState {

		final HeaderScroller scroller;

		public HidingState(HeaderScroller scroller) {
			super(scroller);
			this.scroller = scroller;
		}

		@Override
		public final void onEnter() {

		}

		@Override
		public final void onExit() {
			setState(scroller.animatingState);
		}

		@Override
		public final void onDragUp(float f) {
			setState(scroller.showingState);
		}

		@Override
		public final void onDragDown(float f) {
			if (scroller.scrollOffset < scroller.barHeight) {
				// Example with barHeight 100: offset 40 plus 30 gives 70, so the bar scrolls to 70
				// and the content to -30; offset 90 plus 30 would overshoot and clamps to 100.
				int trialOffset = (int) (scroller.scrollOffset + f);
				if (trialOffset > scroller.barHeight && scroller.scrollOffset != scroller.barHeight) {
					scroller.scrollOffset =  scroller.barHeight;
					if (scroller.actionBarView != null) {
						scroller.actionBarView
								.scrollTo(0, scroller.scrollOffset);
					}
					if (scroller.contentView != null) {
						scroller.contentView.scrollTo(0,
								scroller.scrollOffset
										- scroller.barHeight);
					}
				} else if (trialOffset < scroller.barHeight && scroller.scrollOffset != scroller.barHeight) {
					scroller.scrollOffset = (int) (scroller.scrollOffset + f);
					if (scroller.actionBarView != null) {
						scroller.actionBarView
								.scrollTo(0, scroller.scrollOffset);
					}
					if (scroller.contentView != null) {
						scroller.contentView.scrollTo(0,
								scroller.scrollOffset
										- scroller.barHeight);
					}
				}
			}
		}
	}
