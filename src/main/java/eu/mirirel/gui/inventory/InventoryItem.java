/*
 * Shows one purchasable product as a two-line list row, with title and price on the first line and
 * the description on the second.
 */
package eu.mirirel.gui.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.mirirel.billing.model.SkuDetails;
import eu.mirirel.gui.listviews.ListItemRenderer;

/**
 * A product for sale: its title and price, and its description.
 */
public final class InventoryItem extends ListItemRenderer {

	private SkuDetails details;

	public InventoryItem(SkuDetails details) {
		this.details = details;
	}

	@Override
	public View createView(View convertView, Context context) {
		// A recycled row is refilled in place, and only when none is handed in is a new one
		// inflated from the platform's two-line layout.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
		((TextView) view.findViewById(android.R.id.text1)).setText(details.getTitle() + "  " + details.getPrice());
		((TextView) view.findViewById(android.R.id.text2)).setText(details.getDescription());
		return view;
	}

	@Override
	public void recycle() {
		// After this the details are null, so createView must not be called on this item again.
		details = null;
	}
}
