/*
 * Gives the point at the middle of a view, in the coordinates of its window, as the target to
 * show. The point is measured each time getPoint is called, so it follows the view if it moves.
 */
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

/**
 * Provides the center point of a view, in window coordinates.
 */
public final class ViewTarget implements Target {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    /**
     * Integer division rounds down, so a 101x50 view located at (10, 20) gives the center (60,
     * 45).
     */
    @Override
    public final Point getPoint() {
        int x, y;
        int[] pos = new int[2];
        // Fills pos with the view's left and top edges in the window; the half width and half
        // height are then added to them.
        view.getLocationInWindow(pos);
        x = pos[0] + view.getWidth() / 2;
        y = pos[1] + view.getHeight() / 2;
        return new Point(x, y);
    }

}
