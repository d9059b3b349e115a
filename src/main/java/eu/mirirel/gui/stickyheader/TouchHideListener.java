/*
 * Closes the section list when the root view is touched.
 */
package eu.mirirel.gui.stickyheader;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener
        implements android.view.View.OnTouchListener {

    TouchHideListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN, so the list starts hiding as soon as a touch
            // begins.
            case 0:
                owner.hideListIfVisible();
                break;

            case 1:
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the touched views still handle it.
        return false;
    }

    final StickyHeaderController owner;
}
