/*
 * Runs at the end of a fade-out animation, sets the button to GONE and resets its scale and alpha
 * to 1, so the next bounce-in starts from the button's normal appearance.
 */
package eu.mirirel.gui.scroll;

import android.widget.ImageButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class HideButtonListener extends AnimatorListenerAdapter {
    final ScrollButtons buttons;
    private final ImageButton button;

    HideButtonListener(ScrollButtons buttons, ImageButton button) {
        this.buttons = buttons;
        this.button = button;
    }

    /**
     * Hides the button and restores its scale and alpha.
     *
     * @param animation the animation
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.button != null) {
            this.button.setVisibility(ImageButton.GONE);
            this.button.setScaleX(1.0f);
            this.button.setScaleY(1.0f);
            this.button.setAlpha(1f);
        }

    }
}
