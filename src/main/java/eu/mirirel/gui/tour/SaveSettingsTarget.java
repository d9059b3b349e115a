package eu.mirirel.gui.tour;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.a.a_2;

/**
 * Returns focusPoint live, so it returns null once step 3 has cleared it.
 */
final class SaveSettingsTarget implements a_2 {

	final SaveSettingsTour tour;

	SaveSettingsTarget(final SaveSettingsTour t) {
		tour = t;
	}

	@Override
	public final Point a() {
		return tour.focusPoint;
	}
}
