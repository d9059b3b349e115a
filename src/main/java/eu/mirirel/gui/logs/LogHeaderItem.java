/*
 * One group in the log list: a title shown in a header card and the ordered LogEntryItem children
 * that the adapter reads by position.
 */
package eu.mirirel.gui.logs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.gui.listviews.ListItem;

import java.util.List;

public final class LogHeaderItem extends ListItem {
	private String title;
	private List entries;

	/**
	 * Init header details and a list of complete entries
	 */
	public LogHeaderItem(final String title, final List entries) {
		this.title = title;
		this.entries = entries;
	}

	public final LogEntryItem getEntry(final int position) {
		// The range check turns a bad position into IllegalArgumentException before the list is
		// touched.
		if (position < 0 || position >= entries.size()) {
			throw new IllegalArgumentException("Illegal child position, please make sure that the child exists");
		}
		return (LogEntryItem) entries.get(position);
	}

	public final String getTitle() {
		return title;
	}

	public final int getEntryCount() {
		return entries.size();
	}

	public final View createView(final View view, final Context context) {
		HeaderViewHolder holder;
		View layout;
		// A null view inflates a new header card and stores a HeaderViewHolder in its tag; a
		// passed view must carry such a tag.
		if (view == null) {
			holder = new HeaderViewHolder();
			layout = LayoutInflater.from(context).inflate(R.layout.log_card_header, null);
			holder.titleView = (TextView) layout.findViewById(R.id.log_entry_header);
			layout.setTag(holder);
		} else {
			holder = (HeaderViewHolder) view.getTag();
			layout = view;
		}
		holder.titleView.setText(title);
		return layout;
	}

	/**
	 * Releases each child first, then empties and drops the list; a second call throws because
	 * entries is then null.
	 */
	public final void release() {
		for (LogEntryItem e : (List<LogEntryItem>) entries) {
			e.release();
		}
		entries.clear();
		entries = null;
		title = null;
	}
}
