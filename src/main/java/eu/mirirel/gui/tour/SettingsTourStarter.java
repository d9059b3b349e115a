/*
 * Deferred builder for SettingsTour's overlay, run by the Handler the tour posts it to. It creates
 * the ShowcaseView on the settings_on_demand view found under the tour's rootView, with the tour
 * as click listener and a 0.3 highlight scale. It stores the overlay in tour.showcase, which the
 * tour's click steps then use.
 */
package eu.mirirel.gui.tour;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import eu.mirirel.R;

final class SettingsTourStarter implements Runnable {

	final SettingsTour tour;

	SettingsTourStarter(final SettingsTour t) {
		tour = t;
	}

	@Override
	public final void run() {
		tour.showcase = new ShowcaseView.Builder(tour.activity)
				.setTarget(new ViewTarget(tour.rootView.findViewById(R.id.settings_on_demand)))
				.useDecorViewAsParent()
				.setContentTitle(tour.activity.getString(R.string.show_case_on_demand_title))
				.setContentText(tour.activity.getString(R.string.show_case_on_demand_desc))
				.setOnClickListener(tour)
				.setScaleMultiplier(0.3F)
				.build();
		tour.showcase.setButtonText(tour.activity.getString(R.string.show_case_next_button));
	}
}
