/*
 * Adapts a list of LogFlagItem objects for a ListView and lets each item build its own row.
 * clear() releases every label, empties the list it was given and drops its references; after
 * that, getCount() reports 0.
 */
package eu.mirirel.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class LogFlagAdapter extends BaseAdapter {
	final LogFlagsDialog owner;
	private Context context = null;
	private List items = null;

	public LogFlagAdapter(LogFlagsDialog owner, Context ctx, List items) {
		super();
		this.owner = owner;
		this.items = items;
		this.context = ctx;
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	public final LogFlagItem getItemAt(int position) {
		// With a null list this returns null instead of an item; an out-of-range position is
		// passed on to List.get.
		return this.items != null ? (LogFlagItem) this.items.get(position)
				: null;
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return ((LogFlagItem) this.items.get(position)).getView(convertView,
				this.context);
	}

	public final void clear() {
		this.context = null;
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				LogFlagItem e = (LogFlagItem) this.items.get(i);
				e.releaseLabel();
			}
			this.items.clear();
		}
		this.items = null;
	}
}
