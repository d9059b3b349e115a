/*
 * Base for the scroller's states; setState swaps HeaderScroller.currentState and calls only the
 * new state's onEnter, while onExit serves as the scroll-end hook.
 */
package eu.mirirel.gui.headerscroll;

abstract class ScrollState {

	final HeaderScroller scroller;

	ScrollState(HeaderScroller scroller) {
		this.scroller = scroller;
	}

	public abstract void onEnter();

	public abstract void onExit();

	public abstract void onDragUp(float f);

	public abstract void onDragDown(float f);

	public void setState(ScrollState state) {
		ScrollState oldState = scroller.currentState;
		scroller.currentState = state;
		scroller.currentState.onEnter();
	}

}
