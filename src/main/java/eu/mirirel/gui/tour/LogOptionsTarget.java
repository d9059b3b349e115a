/*
 * Showcase target whose position is LogOptionsTour's anchorPoint, read on each getPoint call.
 */
package eu.mirirel.gui.tour;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;

final class LogOptionsTarget implements Target {

	final LogOptionsTour tour;

	LogOptionsTarget(final LogOptionsTour t) {
		tour = t;
	}

	@Override
	public final Point getPoint() {
		return tour.anchorPoint;
	}
}
