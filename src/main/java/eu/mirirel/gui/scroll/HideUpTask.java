/*
 * Runs 1.5 s after the last scroll stop in ScrollUpState: it fades out the up button, hides it
 * through HideButtonListener, and then returns to NormalState so that both buttons work again.
 */
package eu.mirirel.gui.scroll;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

final class HideUpTask implements Runnable {
    final ScrollButtons buttons;
    private ScrollState state;

    public HideUpTask(ScrollButtons buttons, ScrollState state) {
        this.buttons = buttons;
        this.state = state;
    }

    @Override
    public final void run() {
        final ImageButton button = this.buttons.upButton;

        if (button != null) {
            Animator animator = ObjectAnimator.ofFloat(button, "alpha", 1f, 0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(this.buttons.animDuration);
            animator.addListener(new HideButtonListener(this.buttons, button));
            animator.start();
        }

        if (this.state != null) {
            // The stored state only serves to call changeState, which replaces
            // ScrollButtons.currentState regardless of which state instance is used.
            this.state.changeState(this.buttons.normalState);
        }
    }
}
