/*
 * Runs 1.5 s after the last scroll stop in ScrollDownState: it fades out the down button, lets
 * HideButtonListener hide it, then returns to NormalState, which re-enables both buttons.
 */
package eu.mirirel.gui.scroll;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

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
            Animator animator = ObjectAnimator.ofFloat(button, "alpha", 1f, 0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(this.buttons.animDuration);
            animator.addListener(new HideButtonListener(this.buttons, button));
            animator.start();
        }

        if (this.state != null) {
            // changeState swaps ScrollButtons.currentState whichever state object it is called on,
            // so the state captured at construction is only a handle for the call.
            this.state.changeState(this.buttons.normalState);
        }
    }
}
