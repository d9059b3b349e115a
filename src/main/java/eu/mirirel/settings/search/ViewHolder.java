/*
 * Caches a search row's label and icon views, together with the item that created it.
 */
package eu.mirirel.settings.search;

import android.widget.TextView;

import eu.mirirel.gui.views.SmartImageView;

final class ViewHolder {
	TextView label;
	SmartImageView icon;
	final SearchEntryItem owner;

	ViewHolder(final SearchEntryItem owner) {
		this.owner = owner;
	}
}
