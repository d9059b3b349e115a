/*
 * Caches a contact row's four views in its tag so each is looked up only once.
 */
package eu.mirirel.gui.contacts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {
	public TextView name;
	public TextView number;
	public ImageView photo;
	public CheckBox checkBox;
}
