/*
 * Posted by FastUpState 1.5 s after scrolling stops: it fades out the up button, requests
 * NormalState, and clears resetPending so that the next stop can queue a fresh reset.
 */
package eu.mirirel.gui.scroll;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

final class ResetUpTask implements Runnable {

    final FastUpState state;

    ResetUpTask(FastUpState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        ScrollButtons buttons = state.buttons;
        final ImageButton button = buttons.upButton;
        if (button != null) {
            Animator animator = ObjectAnimator.ofFloat(button, "alpha", 1.f, 0.f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(buttons.animDuration);
            animator.addListener(new HideButtonListener(buttons, button));
            animator.start();
        }
        this.state.changeState(buttons.normalState);
        // The flag is cleared after the state change whether or not changeState accepted it, so
        // the state can post another reset on the next stop.
        this.state.resetPending.set(false);
    }
}
