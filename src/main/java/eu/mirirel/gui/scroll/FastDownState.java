/*
 * Handles the state entered after a fast downward scroll: it pops the down button into view with a
 * bouncing scale animation. A fast scroll back up only fades that button out and leaves the state
 * unchanged. When scrolling stops, it posts one ResetDownTask 1.5 s later to hide the button and
 * return to NormalState, and resetPending keeps a second reset from being queued. A click on the
 * down button cancels that reset, disables both buttons and hands over to scrollDownState.
 */
package eu.mirirel.gui.scroll;

import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.mirirel.codec.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

class FastDownState extends ScrollState {

    final ScrollButtons buttons;
    private final String TAG = FastDownState.class.getSimpleName();
    /**
     * Set when a reset is posted and cleared by ResetDownTask after it runs, or by a button click,
     * so repeated stop events queue at most one reset.
     */
    final AtomicBoolean resetPending = new AtomicBoolean(false);
    private final ResetDownTask resetTask = new ResetDownTask(this);

    FastDownState(ScrollButtons buttons) {
        super(buttons);
        this.buttons = buttons;
    }

    /**
     * Enters the State, shows the down scroll button with a bounce animation
     *
     * @see eu.mirirel.gui.scroll.ScrollState#enter()
     */
    @Override
    public final void enter() {
        final ImageButton imageButton = this.buttons.downButton;
        if (imageButton != null) {
            imageButton.setVisibility(ImageButton.VISIBLE);
            final AnimatorSet bounceAnim = new AnimatorSet();
            // The scale runs through the keyframes 0.2, 1.8 and 1.0 over animDuration with a
            // bounce interpolator, so the button overshoots and then settles at its normal size.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageButton, "scaleY", 0.2f, 1.8f, 1.f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageButton, "scaleX", 0.2f, 1.8f, 1.f);
            bounceAnim.setDuration(buttons.animDuration);
            bounceAnim.setInterpolator(new BounceInterpolator());
            bounceAnim.playTogether(scaleY, scaleX);
            bounceAnim.start();
        }
    }

    @Override
    public final void onFastScrollUp() {
        Logger.info(TAG, "on fast scroll down intercept");
        final ImageButton button = this.buttons.downButton;
        if (button != null) {
            Animator animator = ObjectAnimator.ofFloat(button, "alpha", 1.f, 0.f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(this.buttons.animDuration);
            // The listener sets the button to GONE and restores alpha and scale once the fade
            // ends, so the next enter starts from a full-size, opaque button.
            animator.addListener(new HideButtonListener(this.buttons, button));
            animator.start();
        }
    }

    @Override
    public final void onScrollStopped() {
        if (!this.resetPending.get()) {
            Logger.info(TAG, "onscroll stopped");
            // This uses the handler without a null check, so it relies on being called before
            // ScrollButtons.release() clears the handler.
            this.buttons.handler.postDelayed(this.resetTask, 1500);
            this.resetPending.set(true);
        }
    }

    @Override
    public final void onDownButtonClick() {
        // Both buttons stay disabled through the jump until NormalState.enter enables them again,
        // so a reset queued by an earlier stop is dropped.
        if (this.buttons.handler != null) {
            this.buttons.handler.removeCallbacks(this.resetTask);
        }
        this.resetPending.set(false);
        if (this.buttons.upButton != null) {
            this.buttons.upButton.setEnabled(false);
        }
        if (this.buttons.downButton != null) {
            this.buttons.downButton.setEnabled(false);
        }
        // Moving to scrollDownState starts the scroll to the last card; changeState ignores the
        // switch while ScrollButtons is disabled.
        this.changeState(this.buttons.scrollDownState);
    }
}
