package eu.mirirel.gui.cards;

import android.view.View;
import android.widget.ImageView;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * This class handles content within a view and will release the content.
 */
public final class ViewReleaser {

    private View targetView;
    private AnimatorSet animator;

    /**
     * Public ctor
     */
    public ViewReleaser() {}

    /**
     * Release the view releaser.
     */
    public final void release() {

        // end() runs only when an animator is set. The image is cleared either way.
        if (animator != null) {
            animator.end();
        }

        clearImage();
    }

    /**
     * Clear the image view contents.
     */
    public final void clearImage() {

        // Clears both the drawable and the bitmap. Any other view type is just dropped, and the
        // reference is dropped even when null.
        if ((targetView != null) && (targetView instanceof ImageView)) {

            ((ImageView) targetView).setImageDrawable(null);
            ((ImageView) targetView).setImageBitmap(null);
        }

        targetView = null;
    }
}
