/*
 * Settles the bar once a drag ends: it animates the action bar and content view together either
 * fully in or fully out, whichever is nearer, and hands control to the listener that fires at the
 * animation's end.
 */
package eu.mirirel.gui.headerscroll;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

final class AnimatingState extends ScrollState {

	final HeaderScroller scroller;

	AnimatingState(HeaderScroller scroller) {
		super(scroller);
		this.scroller = scroller;
	}

	@Override
	public final void onEnter() {
		// With barHeight 96, an offset of 47 shows and 48 hides; HeaderScroller.show and hide
		// place the offset one pixel either side of this midpoint.
		if (scroller.scrollOffset < scroller.barHeight / 2) {
			// show
			ObjectAnimator abAnimator = ObjectAnimator.ofInt(
					scroller.actionBarView, "scrollY", 0);
			ObjectAnimator contentAnimator = ObjectAnimator.ofInt(
					scroller.contentView, "scrollY",
					-scroller.barHeight);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(abAnimator, contentAnimator);
			set.addListener(new ShowAnimationListener(this));
			set.start();

			scroller.scrollOffset = 0;
		} else {
			// Hide
			ObjectAnimator abAnimator = ObjectAnimator.ofInt(
					scroller.actionBarView, "scrollY",
					scroller.barHeight);
			ObjectAnimator contentAnimator = ObjectAnimator.ofInt(
					scroller.contentView, "scrollY", 0);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(abAnimator, contentAnimator);
			set.addListener(new HideAnimationListener(this));
			set.start();

			scroller.scrollOffset = scroller.barHeight;
		}
	}

	@Override
	public final void onExit() {

	}

	/**
	 * Drags are ignored while the animation runs.
	 */
	@Override
	public final void onDragUp(float f) {

	}

	@Override
	public final void onDragDown(float f) {

	}
}
