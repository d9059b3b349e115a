/*
 * Holds a header card's title view, kept in its tag for reuse.
 */
package eu.mirirel.gui.logs;

import android.widget.TextView;

final class HeaderViewHolder {
	TextView titleView;
}
