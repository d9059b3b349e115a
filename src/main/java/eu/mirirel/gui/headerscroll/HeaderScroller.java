package eu.mirirel.gui.headerscroll;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * <p>
 * Provides an automatically scrollable ActionBar upon reception of scroll up / scroll down events.
 * </p>
 */
public class HeaderScroller {

	private static final String TAG = HeaderScroller.class.getSimpleName();

	/**
	 * Shared by all instances: 1 means shown, 0 means hidden. Only the animation listeners write
	 * it, so it starts as shown.
	 */
	static byte state = 1;

	/**
	 * Register a listener for firing over show events.
	 *
	 * @param listener
	 *            to add.
	 */
	public final void addShowListener(OnShowListener listener) {
		if (listener != null) {
			showListeners.add(listener);
		}
	}

	/**
	 * Removes registered listener for events over show.
	 *
	 * @param listener
	 *            to remove.
	 * @return true if listener has been successfully removed and false otherwise.
	 */
	public final boolean removeShowListener(OnShowListener listener) {
		if (listener != null) {
			return showListeners.remove(listener);
		}
		return false;
	}

	/**
	 * Register a listener for firing over hide events.
	 *
	 * @param listener
	 *            to add.
	 */
	public final void addHideListener(OnHideListener listener) {
		if (listener != null) {
			hideListeners.add(listener);
		}
	}

	/**
	 * Removes registered listener for events over hide.
	 *
	 * @param listener
	 *            to remove.
	 * @return true if listener has been successfully removed and false otherwise.
	 */
	public final boolean removeHideListener(OnHideListener listener) {
		if (listener != null) {
			return hideListeners.remove(listener);
		}
		return false;
	}

	/**
	 * Should be called on scroll down event (going from top to bottom).
	 *
	 * @param amount
	 *            of scroll.
	 */
	public final void onScrollDown(float amount) {
		// Scrolling down maps to onDragUp, which in ShowingState lowers scrollOffset toward 0, the
		// fully shown bar.
		currentState.onDragUp(amount);
	}

	/**
	 * Should be called on scroll up event (going from bottom to top).
	 *
	 * @param amount
	 *            of scroll.
	 */
	public final void onScrollUp(float amount) {
		// The amount is made positive because HidingState adds it to scrollOffset.
		currentState.onDragDown(Math.abs(amount));
	}

	public static boolean isHidden() {
		return state == 0;
	}

	public static boolean isShown() {
		return state == 1;
	}

	public final void show() {
		// A bar hidden before is GONE; it is made visible before it slides in.
		if (actionBarView != null) {
			actionBarView.setVisibility(View.VISIBLE);
		}
		scrollOffset = threshold - 1;
		currentState.setState(animatingState);
	}

	public final void hide() {
		scrollOffset = threshold + 1;
		currentState.setState(animatingState);
	}

	public final void onScrollEnd() {
		currentState.onExit();
	}

	View contentView;

	View actionBarView;

	/**
	 * These are raw lists and entries are cast on dispatch, so only OnHideListener instances may
	 * be added.
	 */
	ArrayList hideListeners;

	ArrayList showListeners;

	int barHeight;

	/**
	 * Pixels the bar is scrolled up: 0 is fully shown and barHeight is fully hidden.
	 */
	int scrollOffset = 0;

	private int threshold;

	/**
	 * Instantiate header scroller for the action bar container view.
	 *
	 * @param contentView
	 *            view that contains the content of the layout.
	 * @param actionBarView
	 *            view for the action bar.
	 * @param barHeight
	 *            of the action bar.
	 */
	public HeaderScroller(View contentView, View actionBarView, int barHeight) {
		this.contentView = contentView;
		this.actionBarView = actionBarView;
		this.hideListeners = new ArrayList();
		this.showListeners = new ArrayList();
		this.barHeight = barHeight;
		// Example: barHeight 112 gives threshold 56.
		this.threshold = this.barHeight / 2;

		// Reads actionBarView at once, so a null bar view throws here.
		this.initialY = (int) actionBarView.getY();
		this.originY = initialY;

		idleState = new IdleState(this);
		animatingState = new AnimatingState(this);
		showingState = new ShowingState(this);
		hidingState = new HidingState(this);

		// Starts idle; the first drag chooses showing or hiding.
		currentState = idleState;
	}

	/**
	 * After reset, currentState and the listener lists are null, so any later scroll, show, hide
	 * or listener call throws NullPointerException.
	 */
	public final void reset() {
		contentView = null;
		actionBarView = null;
		if (hideListeners != null) {
			hideListeners.clear();
		}
		hideListeners = null;
		if (showListeners != null) {
			showListeners.clear();
		}
		showListeners = null;
		currentState = null;
	}

	public static final void scrollPastActionBar(Activity act) {
		// Scrolls the content by minus the bar height so it starts below a shown bar.
		act.getWindow().getDecorView().findViewById(android.R.id.content)
				.scrollTo(0, -ActionBarUtils.getActionBarHeight(act));
	}

	private int initialY = 0;

	private int originY = 0;

	ScrollState currentState;

	final IdleState idleState;
	final AnimatingState animatingState;
	final ShowingState showingState;
	final HidingState hidingState;
}
