/*
 * A ListView that redraws only rows whose SettingRow reports a change, by having its
 * CompositeListAdapter rebind them. The adapter must be a CompositeListAdapter and every item must
 * be a SettingRow.
 */
package eu.mirirel.gui.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import eu.mirirel.gui.adapters.CompositeListAdapter;
import eu.mirirel.gui.permission.SettingRow;

public class PermissionListView extends ListView {

	public PermissionListView(Context context) {
		super(context);
	}

	public PermissionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void invalidateViews() {
		super.invalidateViews();
	}

	public final void redrawChangedItems() {
		CompositeListAdapter adapter =(CompositeListAdapter)getAdapter();
		if (adapter == null) {
			return;
		}

		for (int i = 0; i < adapter.getCount(); i++) {
			SettingRow item = (SettingRow) adapter.getItemAt(i);
			if (item.isChanged()) {
				// Turns the adapter position into a child index; for example, with first visible
				// position 10, item 12 is child 2. For off-screen rows getChildAt returns null, so
				// getView builds a detached view, and the change flag is still cleared.
				adapter.getView(i, this.getChildAt(i - this.getFirstVisiblePosition()), this);
				item.clearChanged();
			}
		}
	}
}
