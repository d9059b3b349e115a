/*
 * Supplies grouped log data to an expandable list. groupByMethod turns LogEntry records into one
 * LogHeaderItem per permission id, each holding LogEntryItem children, and the adapter serves
 * these as header and child rows. Views come from the items' own createView methods, which reuse
 * the passed convertView. release frees the whole tree and leaves the adapter unusable.
 */
package eu.mirirel.gui.logs;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import eu.mirirel.logs.labels.PermissionLabels;
import eu.mirirel.server.database.logs.LogEntry;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class LogExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * take a list with entries and group them by method, groups are sorted by
	 * their title
	 */
	public static final List groupByMethod(final List entries) {

		List groups = new LinkedList();

		// Buckets entries by permission id, and setids records each id once for the loop below;
		// within a bucket entries keep their input order.
		SparseArray map = new SparseArray();

		Set setids = new HashSet();

		for (LogEntry le : (List<LogEntry>) entries) {
			List list = (List) map.get(le.getPermId());
			if (list == null) {
				setids.add(le.getPermId());
				list = new LinkedList();
				list.add(le);
				map.put(le.getPermId(), list);
			} else {
				list.add(le);
			}
		}

		// Group order here follows HashSet iteration; only the title sort below fixes it.
		Integer[] ids = (Integer[]) setids.toArray(new Integer[setids.size()]);

		for (int i = 0; i < ids.length; i++) {
			List list = (List) map.get(ids[i]);
			// Each id indexes PermissionLabels.labels for the title, so ids must be valid indexes.
			// For example, entries with ids 3, 5, 3 give two groups, with id 3 holding two
			// children. The bucket is cleared once copied.
			groups.add(new LogHeaderItem(PermissionLabels.labels[ids[i]], LogEntryItem.fromEntries(list)));
			list.clear();
		}

		map.clear();
		setids.clear();

		// Collections.sort is stable, so groups whose titles compare equal keep their HashSet
		// order.
		Collections.sort(groups, new HeaderNameComparator());

		return groups;
	}

	private List groups;

	/**
	 * reference to UI context for adapter use
	 */
	private Context context;

	public LogExpandableAdapter(final Context context, final List groups) {
		this.groups = groups;
		this.context = context;
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		return ((LogHeaderItem) groups.get(groupPosition)).getEntryCount();
	}

	@Override
	public final Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {
		return ((LogHeaderItem) groups.get(groupPosition)).getEntry(childPosition);
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id only identifies a row for
		// the current data.
		return groupPosition;
	}

	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
		LogHeaderItem item = (LogHeaderItem) groups.get(groupPosition);
		return item.createView(convertView, context);
	}

	@Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
		// getEntry throws IllegalArgumentException for a child position outside the group.
		View view = ((LogHeaderItem) groups.get(groupPosition)).getEntry(childPosition).createView(isLastChild, convertView, context);
		return view;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return false;
	}

	/**
	 * Releases each group and its entries. Afterwards groups and context are null, so any further
	 * adapter call throws NullPointerException.
	 */
	public final void release() {
		for (LogHeaderItem g : (List<LogHeaderItem>) groups) {
			g.release();
		}
		groups.clear();
		groups = null;
		context = null;
	}
}
