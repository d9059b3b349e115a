/*
 * Holds one contact's name, number, id, photo and checked state for a list row. Subclasses build
 * the row view, and the item is itself the checkbox listener, so each tick updates checked
 * directly. select() marks the item as preselected before it is shown, while isChecked() and
 * getId() are read back when the selection is collected. release() drops the item's references and
 * recycles its photo bitmap.
 */
package eu.mirirel.gui.contacts;

import static eu.mirirel.codec.Logger.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public abstract class ContactItem extends eu.mirirel.gui.listviews.ListItemRenderer implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = ContactItem.class.getSimpleName();
	protected boolean checked = false;
	protected Drawable placeholderDrawable;
	protected String name;
	protected String number;
	protected String id;
	protected Bitmap photo;
	/**
	 * The field initializer runs before the constructor body, so the constructor always loads this
	 * default icon as the placeholder.
	 */
	protected int placeholderIconId = android.R.drawable.ic_menu_report_image;
	protected Context context;

	public ContactItem(String name, String number, String id, Bitmap photo, Context context) {
		this.name = name;
		this.number = number;
		this.photo = photo;
		this.id = id;
		this.context = context;
		this.placeholderDrawable = context.getResources().getDrawable(placeholderIconId);
	}

	public final void select() {
		this.checked = true;
	}

	public final String getId() {
		return id;
	}

	public final boolean isChecked() {
		return this.checked;
	}

	protected final void release() {
		context = null;
		name = null;
		number = null;
		if (photo != null)
			photo.recycle();
		photo = null;
		placeholderDrawable = null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		info(TAG, "checked contact: [" + name + "], isChecked: [" + isChecked + "]");
		this.checked = isChecked;
	}

}
