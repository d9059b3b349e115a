/*
 * Orders LogHeaderItem groups by title ignoring case, so titles differing only in case compare
 * equal.
 */
package eu.mirirel.gui.logs;

import java.util.Comparator;

final class HeaderNameComparator implements Comparator {
	@Override
	public final int compare(final Object lhs, final Object rhs) {
		LogHeaderItem a = (LogHeaderItem) lhs;
		LogHeaderItem b = (LogHeaderItem) rhs;
		return String.CASE_INSENSITIVE_ORDER.compare(a.getTitle(), b.getTitle());
	}
}
