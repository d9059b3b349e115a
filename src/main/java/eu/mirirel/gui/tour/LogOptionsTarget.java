package eu.mirirel.gui.tour;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.a.a_2;

/**
 * Reads anchorPoint on every call, so it returns null once the tour has finished.
 */
final class LogOptionsTarget implements a_2 {

	final LogOptionsTour tour;

	LogOptionsTarget(final LogOptionsTour t) {
		tour = t;
	}

	@Override
	public final Point a() {
		return tour.anchorPoint;
	}
}
