/*
 * Shows a list of setting rows handed in by the host and lets the host apply a mode or on-demand
 * flag to every row, redraw changed rows, or ask whether any row has changes. setItems must run
 * before onCreateView, which wraps that list in the adapter. The bulk methods read rows back
 * through the adapter. A one-time tour can be anchored at the first custom-mode row.
 */
package eu.mirirel.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.mirirel.R;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.gui.listviews.PermissionListView;
import eu.mirirel.gui.permission.SettingRow;
import eu.mirirel.gui.tour.SettingsTour;
import eu.mirirel.app.service.AdvicePreferences;

import java.util.ArrayList;

public final class AllSettingsFragment extends BaseFragment {

	/**
	 * The rows are passed in from outside; the list view for them is created
	 * here.
	 */
	private ArrayList items;
	private PermissionListView listView;
	private SettingsTour hintHelper;
	private View selectedView;
	
	/**
	 * Set once the tour has been built, so repeated calls to showHintIfNeeded build it only once
	 * per fragment instance.
	 */
	private boolean hintShown = false;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_main_all, container, false);

		listView = (PermissionListView) v.findViewById(R.id.listview_settings_all);
		listView.setAdapter(new CompositeListAdapter(getActivity(), items));

		return v;
	}

	public final void setItems(final ArrayList i_items) {
		items = i_items;
	}

	public final ArrayList getItems() {
		return items;
	}

	/**
	 * Needs the view to exist, since it indexes into listView's children. Example: the first
	 * custom row at position 7, with position 5 first on screen, gives child 2. If no row is
	 * custom, the tour gets a null view.
	 */
	public final void showHintIfNeeded() {
		if (!hintShown && AdvicePreferences.isAdviceEnabled(getActivity())) {
			if (AdvicePreferences.isAdviceEnabled(getActivity())) {
				
				int itemCount = items.size();
				int i = 0;
				int pos = -1;
				
				// find the first row in custom mode
				for(; i < itemCount; i++) {
					SettingRow item = ((SettingRow) items.get(i));
					if(item.getMode() == PermissionMode.CUSTOM) {
						pos = i;
						break;
					}
				}
				
				// Child views start at the first visible position; a row off screen has none.
				selectedView = pos != -1 ? listView.getChildAt(pos - listView.getFirstVisiblePosition()) : null;
			}

			hintHelper = new SettingsTour(getActivity(), selectedView);
			
			hintShown = true;
		}
	}

	@Override
	protected final void releaseResources() {
		if(items != null) {
			// items is the same list object the host passed to setItems, so clearing it also
			// empties the host's list.
			items.clear();
		}
		items = null;
		
		CompositeListAdapter a = (CompositeListAdapter) listView.getAdapter();
		if(a != null) {
			a.clearItems();
		}
		
		listView.setAdapter(null);
		listView = null;
		
		selectedView = null;
		
		if(hintHelper != null) {
			hintHelper.finish();
		}
		hintHelper = null;
	}
	
	public final void refreshList() {
		listView.redrawChangedItems();
	}

	public final void setPrivacyModeAll(final byte mode) {
		final CompositeListAdapter adapter = (CompositeListAdapter) listView.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			SettingRow row = (SettingRow) adapter.getItemAt(i);
			if (row != null) {
				row.applyMode(mode);
			}
		}

		// Rebuilds the visible row views so the new mode shows at once.
		listView.invalidateViews();
	}

	public final void setEnabledAll(final boolean enabled) {
		final CompositeListAdapter adapter = (CompositeListAdapter) listView.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			SettingRow row = (SettingRow) adapter.getItemAt(i);
			if(row != null) {
				row.applyOnDemand(enabled);
			}
		}

		listView.invalidateViews();
	}

	/**
	 * Returns true at the first row whose hasChanges reports true, and false when there is no
	 * adapter or no row has changes.
	 */
	public final boolean anySelected() {
		boolean result = false;

		final CompositeListAdapter adapter = (CompositeListAdapter) listView.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				SettingRow row = (SettingRow) adapter.getItemAt(i);
				if (row != null && row.hasChanges()) {
					return true;
				}
			}
		}

		return result;
	}
}
