package eu.mirirel.gui.scroll;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.b.a.s;

/**
 * Ends a jump down by fading the down button and returning to NormalState. state is the one
 * current when ScrollButtons was built, which is normalState.
 */
final class HideDownTask implements Runnable {
    final ScrollButtons buttons;
    private ScrollState state;

    public HideDownTask(ScrollButtons buttons, ScrollState state) {
        this.buttons = buttons;
        this.state = state;
    }

    @Override
    public final void run() {
        final ImageButton button = this.buttons.downButton;

        if (button != null) {
            com.b.a.a_2 animator = s.a(button, "alpha", 1f, 0f);
            animator.a(new DecelerateInterpolator());
            animator.a(this.buttons.animDuration);
            animator.a(new HideButtonListener(this.buttons, button));
            animator.a();
        }

        if (this.state != null) {
            this.state.changeState(this.buttons.normalState);
        }
    }
}
