/*
 * Shows one purchase as a two-line list row. The first line is the product's title, or its product
 * id when no details are known. The second line is the state label that the purchase's state
 * points to.
 */
package eu.mirirel.gui.basket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.mirirel.billing.model.Purchase;
import eu.mirirel.billing.model.SkuDetails;
import eu.mirirel.gui.listviews.ListItemRenderer;

/**
 * A purchase: the product's title (its id when its details are unknown) and the purchase's state.
 */
public final class BasketItem extends ListItemRenderer {

	private Purchase purchase;
	private SkuDetails details;
	private String[] stateLabels;

	public BasketItem(Purchase purchase, SkuDetails details, String[] stateLabels) {
		this.purchase = purchase;
		this.details = details;
		this.stateLabels = stateLabels;
	}

	@Override
	public View createView(View convertView, Context context) {
		// A row view given for reuse is filled again, not inflated again.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
		((TextView) view.findViewById(android.R.id.text1)).setText(details != null ? details.getTitle() : purchase.getProductId());
		((TextView) view.findViewById(android.R.id.text2)).setText(stateLabels[purchase.getPurchaseState()]);
		return view;
	}

	@Override
	public void recycle() {
		// After recycle, createView would throw, so a row must not be drawn once it has been
		// recycled.
		purchase = null;
		details = null;
		stateLabels = null;
	}
}
