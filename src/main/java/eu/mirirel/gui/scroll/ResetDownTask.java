/*
 * Posted by FastDownState 1.5 s after scrolling stops: it fades out the down button, asks to
 * return to NormalState, and clears resetPending so that a later stop can post a new reset.
 */
package eu.mirirel.gui.scroll;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

final class ResetDownTask implements Runnable {

    final FastDownState state;

    ResetDownTask(FastDownState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        ScrollButtons buttons = state.buttons;
        final ImageButton button = buttons.downButton;
        if (button != null) {
            Animator animator = ObjectAnimator.ofFloat(button, "alpha", 1.f, 0.f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(buttons.animDuration);
            animator.addListener(new HideButtonListener(buttons, button));
            animator.start();
        }
        state.changeState(buttons.normalState);
        // The flag is cleared even when changeState was refused because the buttons were disabled,
        // so the next stop in that state can schedule another reset.
        state.resetPending.set(false);
    }
}
