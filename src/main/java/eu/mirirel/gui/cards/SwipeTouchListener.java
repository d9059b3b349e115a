package eu.mirirel.gui.cards;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the header with vertical drags on the cards and tells the header scroller when the finger
 * lifts.
 */
final class SwipeTouchListener implements View.OnTouchListener {

    /* Member Variables ------------------------------------------------------------------------- */

    /** Outer class instance. */
    final CardSwipeHandler owner;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    SwipeTouchListener(CardSwipeHandler owner) {
        this.owner = owner;
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /*
     * Handles the move events on the cards. The header follows the movement of the user's finger
     * and the header scroller is notified when the touch ends.
     *
     * @param view The touched view.
     * @param event The motion event. See MotionEvent documentation for more.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        boolean consumed = false;

        /*
         * If user touch event has not been enabled, we do not want to handle anything.
         */
        if (!owner.dragEnabled) {
            // With dragging disabled, every event is consumed, so the cards view gets none of
            // them.
            consumed = true;
        }

        else {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    owner.downY = event.getRawY();
                    owner.currentY = event.getRawY();
                    owner.isDragging = true;
                    break;

                case MotionEvent.ACTION_MOVE:

                    owner.currentY = event.getRawY();
                    // Positive when the finger moved down since the previous event.
                    owner.deltaY = owner.currentY - owner.downY;

                    /*
                     * Determine if we're scrolling down or up
                     */
                    if (owner.deltaY > 0) {

                        /*
                         * Divide the distance by 1.5 to slow the scroll down.
                         */
                        float max = owner.deltaY / 1.5f;

                        /*
                         * Clamp the distance to the max swipe.
                         */
                        if (max > owner.maxSwipe / owner.scale) {
                            max = owner.maxSwipe / owner.scale;
                        }

                        // Example: a 30 px step gives 20. With maxSwipe 168 and scale 10, a step
                        // is capped at 16.8.
                        owner.controller.onScrollDown(max);


                    } else {

                        float max = owner.deltaY / 1.5f;

                        // The step is negative here, so it is clamped from below.
                        if (max < -owner.maxSwipe / owner.scale) {
                            max = -owner.maxSwipe / owner.scale;
                        }

                        owner.controller.onScrollUp(max);


                    }

                    // Restarting from the current Y makes each move report only its own step, not
                    // the whole drag.
                    owner.downY = owner.currentY;
                    break;


                // A parent taking over the gesture sends a cancel in place of the up.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    owner.isDragging = false;
                    owner.controller.onScrollEnd();
                    break;

            }

            // Events reach the cards only while the header scroller reports the header as shown.
            consumed = !owner.isLocked();
        }

        return consumed;
    }


}
