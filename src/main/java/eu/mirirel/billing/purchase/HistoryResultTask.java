/*
 * QueryHistoryTask posts this to the client's handler after every batch succeeds, so the filled
 * registry reaches the callback on the handler's thread.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.PurchaseHistoryCallback;
import eu.mirirel.billing.model.SkuDetailsRegistry;

final class HistoryResultTask implements Runnable {

	final BillingClient client;
	private final PurchaseHistoryCallback callback;
	private final SkuDetailsRegistry registry;

	HistoryResultTask(final BillingClient client,
			final PurchaseHistoryCallback listener,
			final SkuDetailsRegistry registry) {
		this.client = client;
		callback = listener;
		this.registry = registry;
	}

	@Override
	public final void run() {
		callback.onHistory(registry);
	}
}
