package eu.mirirel.gui.tour;

import com.github.amlcurran.showcaseview.x;
import com.github.amlcurran.showcaseview.a.c;

import eu.mirirel.R;

/**
 * Fills tour.showcase after the delay; it reads tour.activity and tour.rootView, so it throws if
 * the tour released them first.
 */
final class SettingsTourStarter implements Runnable {

	final SettingsTour tour;

	SettingsTourStarter(final SettingsTour t) {
		tour = t;
	}

	@Override
	public final void run() {
		tour.showcase = new x(tour.activity)
				.a(new c(tour.rootView.findViewById(R.id.settings_on_demand)))
				.d()
				.a(tour.activity.getString(R.string.show_case_on_demand_title))
				.b(tour.activity.getString(R.string.show_case_on_demand_desc))
				.a(tour)
				.a(0.3F)
				.a();
		tour.showcase.setButtonText(tour.activity.getString(R.string.show_case_next_button));
	}
}
