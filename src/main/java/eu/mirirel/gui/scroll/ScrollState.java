/*
 * Base for the scroll-button states, sharing the ScrollButtons owner; each event hook does nothing
 * unless overridden, and changeState is the only path that replaces the current state.
 */
package eu.mirirel.gui.scroll;

abstract class ScrollState {

    final ScrollButtons buttons;

    ScrollState(ScrollButtons buttons) {
        this.buttons = buttons;
    }

    public final void changeState(ScrollState scrollState) {
        // A transition happens only while enabled and not released; the new state is stored first
        // and then entered, so enter() already sees itself as current.
        if (this.buttons.enabled.get() && this.buttons.currentState != null) {
            ScrollState previousState = this.buttons.currentState;
            this.buttons.currentState = scrollState;
            this.buttons.currentState.enter();
        }
    }

    public abstract void enter();

    public void onFastScrollUp() {
    }

    public void onFastScrollDown() {
    }

    public void onScrollStopped() {
    }

    public void onUpButtonClick() {
    }

    public void onDownButtonClick() {
    }
}
