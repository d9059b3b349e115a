/*
 * Waits for the first drag and picks a direction state; the drag that triggers the switch moves
 * nothing, only later drags do.
 */
package eu.mirirel.gui.headerscroll;

final class IdleState extends ScrollState {

	final HeaderScroller scroller;

	IdleState(HeaderScroller scroller) {
		super(scroller);
		this.scroller = scroller;
	}

	@Override
	public final void onEnter() {

	}

	@Override
	public final void onExit() {

	}

	@Override
	public final void onDragUp(float f) {
		setState(scroller.showingState);
	}

	@Override
	public final void onDragDown(float f) {
		setState(scroller.hidingState);
	}
}
