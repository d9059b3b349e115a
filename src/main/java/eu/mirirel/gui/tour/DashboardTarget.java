package eu.mirirel.gui.tour;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;

final class DashboardTarget implements Target {

	final DashboardTour tour;

	DashboardTarget(final DashboardTour t) {
		tour = t;
	}

	@Override
	public final Point getPoint() {
		return tour.focusPoint;
	}

	/**
	 * Changes the tour's own Point in place, so getPoint() sees the new y; throws if focusPoint is null.
	 */
	public final DashboardTarget moveUp() {
		--tour.focusPoint.y;
		return this;
	}
}
