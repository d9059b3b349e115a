/*
 * Caches a row's TextView so StickySelectorAdapter can skip repeated lookups.
 */
package eu.mirirel.gui.adapters;

import android.widget.TextView;

final class StickySelectorViewHolder {

	TextView textView;
	final StickySelectorAdapter owner;
	
	StickySelectorViewHolder(StickySelectorAdapter owner) {
		this.owner = owner;
	}
	
	
}
