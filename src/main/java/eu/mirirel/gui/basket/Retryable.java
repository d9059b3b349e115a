package eu.mirirel.gui.basket;

import eu.mirirel.billing.model.SkuDetailsRegistry;

/**
 * The basket page, told by the inventory page when the products are known or can't be loaded.
 */
public interface Retryable {

	/** The products are loaded: the basket can show the purchases of them. */
	void onBasketReady(SkuDetailsRegistry registry);

	/** The products could not be loaded. */
	void retry();
}
