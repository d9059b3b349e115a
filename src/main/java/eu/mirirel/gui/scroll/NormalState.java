/*
 * Acts as the resting state: a fast scroll moves to the matching fast state, which shows its
 * button, and entering this state re-enables both buttons that the jump states disabled.
 */
package eu.mirirel.gui.scroll;

import eu.mirirel.codec.Logger;

class NormalState extends ScrollState {

    final ScrollButtons buttons;
    private final String TAG = NormalState.class.getSimpleName();

    NormalState(ScrollButtons buttons) {
        super(buttons);
        this.buttons = buttons;
    }

    @Override
    public final void onFastScrollUp() {
        Logger.info(TAG, "fastscrolling up now");
        changeState(this.buttons.fastUpState);
    }

    @Override
    public final void onFastScrollDown() {
        Logger.info(TAG, "fastscrolling down now");
        changeState(this.buttons.fastDownState);
    }

    @Override
    public final void enter() {

        if (this.buttons.upButton != null) {
            this.buttons.upButton.setEnabled(true);
        }
        if (this.buttons.downButton != null) {
            this.buttons.downButton.setEnabled(true);
        }

    }

}
