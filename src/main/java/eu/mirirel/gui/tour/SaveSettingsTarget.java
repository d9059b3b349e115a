/*
 * Showcase target whose position is SaveSettingsTour's focusPoint, read on each getPoint call.
 */
package eu.mirirel.gui.tour;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;

final class SaveSettingsTarget implements Target {

	final SaveSettingsTour tour;

	SaveSettingsTarget(final SaveSettingsTour t) {
		tour = t;
	}

	@Override
	public final Point getPoint() {
		return tour.focusPoint;
	}
}
