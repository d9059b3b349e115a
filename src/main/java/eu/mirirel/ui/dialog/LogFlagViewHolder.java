/*
 * Caches a log option row's title and checkbox in its tag so they are looked up only once.
 */
package eu.mirirel.ui.dialog;

import android.widget.CheckBox;
import android.widget.TextView;

public final class LogFlagViewHolder {
	final LogFlagsDialog owner;
	public TextView title;
	public CheckBox checkBox;

	public LogFlagViewHolder(LogFlagsDialog owner) {
		this.owner = owner;
	}

}
