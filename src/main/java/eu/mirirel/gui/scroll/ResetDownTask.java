package eu.mirirel.gui.scroll;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.b.a.s;

final class ResetDownTask implements Runnable {

    final FastDownState state;

    ResetDownTask(FastDownState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // Fades the down button out, returns to NormalState and clears resetPending so a later
        // stop can queue another reset. While disabled the state stays, but the flag is still
        // cleared.
        ScrollButtons buttons = state.buttons;
        final ImageButton button = buttons.downButton;
        if (button != null) {
            com.b.a.a_2 animator = s.a(button, "alpha", 1.f, 0.f);
            animator.a(new DecelerateInterpolator());
            animator.a(buttons.animDuration);
            animator.a(new HideButtonListener(buttons, button));
            animator.a();
        }
        state.changeState(buttons.normalState);
        state.resetPending.set(false);
    }
}
