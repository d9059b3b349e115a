/*
 * Stand-in for ShowcaseView under the shortened names the code calls it by (no served package has them): a
 * target, the point a showcase circles.
 */
package com.github.amlcurran.showcaseview.a;

import android.graphics.Point;

public interface a_2 {

    /** No target: the showcase circles nothing. */
    a_2 a = new a_2() {
        @Override
        public Point a() {
            return new Point(1000000, 1000000);
        }
    };

    /** The target's point in window coordinates. */
    Point a();
}
