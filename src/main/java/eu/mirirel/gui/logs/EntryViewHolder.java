/*
 * Cached views of one log entry card, kept in its tag.
 */
package eu.mirirel.gui.logs;

import android.view.View;
import android.widget.TextView;

final class EntryViewHolder {
	TextView methodNameView;
	TextView timeView;
	TextView resultView;
	View dividerView;
}
