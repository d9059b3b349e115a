/*
 * Wraps one LogEntry as a child row of the expandable log list. It inflates or reuses a log card
 * and fills in method name, time and result in italics, and it hides the divider under a group's
 * last child. Items compare by entry timestamp and can be built in bulk from a list of entries.
 */
package eu.mirirel.gui.logs;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.format.DateFormatter;
import eu.mirirel.gui.listviews.ListItem;
import eu.mirirel.logs.labels.PermissionLabels;
import eu.mirirel.server.database.logs.LogEntry;

import java.util.LinkedList;
import java.util.List;

public final class LogEntryItem extends ListItem implements Comparable {
	private LogEntry entry;
	/**
	 * Formatted timestamp, computed on the first createView and reused after that; release resets
	 * it.
	 */
	private String timeText;

	@Override
	public final int compareTo(final Object another) {
		LogEntry a = entry;
		LogEntry b = ((LogEntryItem) another).entry;
		long timeA = a.getTimestamp();
		long timeB = b.getTimestamp();
		// Explicit comparison keeps the sign right for any two long timestamps; equal timestamps
		// give 0.
		if (timeA < timeB) {
			return -1;
		} else if (timeA > timeB) {
			return 1;
		}
		return 0;
	}

	/**
	 * Keeps the input order; every element must be a LogEntry, and a null list throws
	 * NullPointerException.
	 */
	public static final List fromEntries(final List entries) {
		List list = new LinkedList();
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			list.add(new LogEntryItem((LogEntry) entries.get(i)));
		}
		return list;
	}

	private LogEntryItem(final LogEntry entry) {
		this.entry = entry;
	}

	public final View createView(final boolean lastEntry, final View convertView, final Context context) {
		EntryViewHolder holder;
		View layout;
		// A null convertView means a new card inflated without a parent. Otherwise the holder in
		// its tag is reused, so convertView must come from this method.
		if (convertView == null) {
			holder = new EntryViewHolder();
			layout = LayoutInflater.from(context).inflate(R.layout.log_card, null);
			holder.methodNameView = (TextView) layout.findViewById(R.id.log_entry_method_name_dyn);
			holder.timeView = (TextView) layout.findViewById(R.id.log_entry_time_stamp_dyn);
			holder.resultView = (TextView) layout.findViewById(R.id.log_entry_result_dyn);
			holder.dividerView = layout.findViewById(R.id.log_divider_stroke);
			layout.setTag(holder);
		} else {
			holder = (EntryViewHolder) convertView.getTag();
			layout = convertView;
		}

		holder.methodNameView.setText(Html.fromHtml("<i>" + entry.getMethodName() + "</i>"));

		if (timeText == null) {
			timeText = DateFormatter.formatDateTime(context, entry.getTimestamp());
		}

		holder.timeView.setText(Html.fromHtml("<i>" + timeText + "</i>"));
		String text = entry.getReturnValue();
		// A null or empty return value shows only the mode label; otherwise the label and value
		// are joined by " | ".
		if (text == null || TextUtils.isEmpty(text)) {
			// getResult is used as an index into PermissionLabels.modes, so it must be within that
			// array.
			holder.resultView.setText(Html.fromHtml("<i>" + PermissionLabels.modes[entry.getResult()] + "</i>"));
		} else {
			holder.resultView.setText(Html.fromHtml("<i>" + PermissionLabels.modes[entry.getResult()] + " | " + text + "</i>"));
		}

		if (lastEntry) {
			// INVISIBLE rather than GONE keeps the last card the same height as the others.
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		return layout;
	}

	/**
	 * After release, createView fails on the null entry.
	 */
	public final void release() {
		entry = null;
		timeText = null;
	}
}
