/*
 * Handles the state entered when the down button is clicked: it starts a swipe through
 * pagerListener and smoothly scrolls the CardsView to the last card. Each scroll stop restarts a
 * 1.5 s hideDownTask timer, and when it fires the button is faded out and NormalState is restored.
 */
package eu.mirirel.gui.scroll;

import eu.mirirel.codec.Logger;

class ScrollDownState extends ScrollState {

    final ScrollButtons buttons;
    private final String TAG = ScrollDownState.class.getSimpleName();

    ScrollDownState(ScrollButtons buttons) {
        super(buttons);
        this.buttons = buttons;
    }

    /**
     * Enters the State, this allows to scroll the CardsView down to the last card
     *
     * @see eu.mirirel.gui.scroll.ScrollState#enter()
     */
    @Override
    public final void enter() {
        Logger.info(TAG, "scrolling down now");
        if (this.buttons.cardsView != null && this.buttons.pagerListener != null) {
            this.buttons.pagerListener.beginSwipe();

            // The target is the last index, count - 1, so 10 cards scroll to position 9; the
            // CardsView must already have an adapter set.
            this.buttons.cardsView.smoothScrollToPosition(this.buttons.cardsView.getAdapter().getCount() - 1);

        }
    }

    @Override
    public final void onScrollStopped() {
        if (this.buttons.handler != null) {
            // Removing the task before posting it again restarts the 1.5 s delay on each stop and
            // keeps only one hide pending.
            this.buttons.handler.removeCallbacks(this.buttons.hideDownTask);
            this.buttons.handler.postDelayed(this.buttons.hideDownTask, 1500);
        }
    }
}
