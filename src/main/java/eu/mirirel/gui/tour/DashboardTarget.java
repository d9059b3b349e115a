package eu.mirirel.gui.tour;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.a.a_2;

final class DashboardTarget implements a_2 {

	final DashboardTour tour;

	DashboardTarget(final DashboardTour t) {
		tour = t;
	}

	@Override
	public final Point a() {
		return tour.focusPoint;
	}

	/**
	 * Changes the tour's own Point in place, so a() sees the new y; throws if focusPoint is null.
	 */
	public final DashboardTarget moveUp() {
		--tour.focusPoint.y;
		return this;
	}
}
