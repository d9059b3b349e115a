/*
 * Posted with a delay by SettingsMainFragment when hints are on. It builds the save-settings tour
 * anchored at the location category view and stores it in hintOverlay, where releaseResources
 * finishes it.
 */
package eu.mirirel.gui.fragments;

import android.view.View;

import eu.mirirel.R;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.tour.SaveSettingsTour;

/**
 * Used in {@link SettingsMainFragment}.
 */
final class CategoryHintRunnable implements Runnable {

	final SettingsMainFragment fragment;
	private final View categoryView;

	CategoryHintRunnable(final SettingsMainFragment fragment, final View categoryView) {
		this.fragment = fragment;
		this.categoryView = categoryView;
	}

	@Override
	public final void run() {
		// The delay can outlast the fragment, so nothing is built once onDetach has set detached.
		if (!fragment.detached) {
			fragment.hintOverlay = new SaveSettingsTour((SettingsActivity) fragment.getActivity(),
					categoryView.findViewById(R.id.settings_category_location), fragment.categoryManager);
		}
	}
}
