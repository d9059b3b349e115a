/*
 * Runs a purchase query for BillingClient. It marks the client busy, fills a new Inventory through
 * fetchPurchases, posts either the error code or the inventory to the listener, then clears the
 * busy flag.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.model.Inventory;

final class ConsumeRunnable implements Runnable {
    final BillingClient owner;
    private final boolean autoConsume;
    private final InventoryListener purchaseListener;

    ConsumeRunnable(BillingClient client, InventoryListener purchaseListener_) {
        owner = client;
        autoConsume = false;
        purchaseListener = purchaseListener_;
    }

    @Override
    public final void run() {
        BillingClient client = owner;
        
        client.setBusy(true); 
        Inventory inventory = Inventory.create();
        int errorCode = client.fetchPurchases(inventory);
        // A nonzero code from fetchPurchases means failure, and the partly filled inventory is
        // then not delivered.
        if (errorCode != 0){
            client.postInventoryError(this.purchaseListener, errorCode);
        } else {
            client.postInventory(this.purchaseListener, inventory);
        }
        client.setBusy(false);
        return;
    }
}
