/*
 * Stand-in for ShowcaseView (no served package has the members the code calls): a target, the point a
 * showcase circles.
 */
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {

    /** No target: the showcase circles nothing. */
    Target NONE = new Target() {
        @Override
        public Point getPoint() {
            return new Point(1000000, 1000000);
        }
    };

    /** The target's point in window coordinates. */
    Point getPoint();
}
