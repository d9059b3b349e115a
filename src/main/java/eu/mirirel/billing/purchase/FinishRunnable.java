/*
 * Delivers a finished Inventory to the listener's queryBasket on whichever thread runs it.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.model.Inventory;

final class FinishRunnable implements Runnable {
    final BillingClient owner;    
    private final InventoryListener listener;
    private final Inventory purchaseData;

    FinishRunnable(BillingClient client, InventoryListener listener_, Inventory purchase) {
        owner = client;
        listener = listener_;
        purchaseData = purchase;
    }

    @Override
    public final void run() {
        listener.queryBasket(purchaseData);
    }
}
