/*
 * Builds the list row for one contact, reusing the inflated row and its ContactViewHolder when the
 * list hands back a recycled view. recycle() frees the item's resources through release().
 */
package eu.mirirel.gui.contacts;

import static eu.mirirel.codec.Logger.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import eu.mirirel.R;

public class ContactRowItem extends ContactItem {

	private static final String TAG = ContactRowItem.class.getSimpleName();

	public ContactRowItem(String name, String number, String id, Bitmap photo, Context context) {
		super(name, number, id, photo, context);
	}

	@Override
	public final View createView(View convertView, Context context) {
		info(TAG, "getView() - for name: [" + name + "]");

		// A null convertView means a new row, so it is inflated and its four views are looked up
		// once and kept in the tag; otherwise the stored holder is reused.
		ContactViewHolder holder = null;
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.settings_dialog_contacts_row, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.allowed_contact_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.allowed_contact_number);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.allowed_contact_photo);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.allowed_contact_checkbox);

			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// The listener is detached first because a recycled checkbox still points at the item it
		// showed before; otherwise setChecked would write this item's state into that other item.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (checked) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setOnCheckedChangeListener(this);

		holder.name.setText(name);
		// Selection lets a TextView run marquee scrolling when its layout asks for it.
		holder.name.setSelected(true);
		holder.name.requestFocus();

		holder.number.setText(number);
		holder.number.setSelected(true);
		holder.number.requestFocus();

		if (photo != null) {
			holder.photo.setImageBitmap(photo);
		} else {
			holder.photo.setImageDrawable(placeholderDrawable);
		}

		return convertView;
	}

	@Override
	public final void recycle() {
		release();
	}
}
