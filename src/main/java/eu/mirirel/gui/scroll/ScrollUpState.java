package eu.mirirel.gui.scroll;

import eu.mirirel.codec.Logger;

class ScrollUpState extends ScrollState {

    final ScrollButtons buttons;
    private final String TAG = ScrollUpState.class.getSimpleName();

    ScrollUpState(ScrollButtons buttons) {
        super(buttons);
        this.buttons = buttons;
    }

    /**
     * Enters the State, this allows to scroll the cards up and reach the first card in the CardsView.
     *
     * @see eu.mirirel.gui.scroll.ScrollState#enter()
     */
    @Override
    public final void enter() {
        Logger.info(TAG, "scrolling up now");
        if (this.buttons.cardsView != null && this.buttons.pagerListener != null) {
            // The swipe is cancelled before jumping to position 0.
            this.buttons.pagerListener.cancelSwipe();
            this.buttons.cardsView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void onScrollStopped() {
        if (this.buttons.handler != null) {
            // Removing first restarts the 1.5 s timer on each stop, so the hide runs once, 1.5 s
            // after the last stop.
            this.buttons.handler.removeCallbacks(this.buttons.hideUpTask);
            this.buttons.handler.postDelayed(this.buttons.hideUpTask, 1500);
        }
    }

}
