/*
 * Sends each inventory result or error first to the BillingManager, then to the caller's listener,
 * so the manager's feature flags are updated before the caller is told.
 */
package eu.mirirel.billing;

import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.model.Inventory;

final class ForwardingResponseListener implements InventoryListener {

    final BillingManager manager;
    private final InventoryListener listener;


    ForwardingResponseListener(BillingManager manager, InventoryListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onError2(int code, String message) {
        this.manager.onError2(code, message);
        this.listener.onError2(code, message);
    }

    @Override
    public final void queryBasket(Inventory inventory) {
        this.manager.queryBasket(inventory);
        this.listener.queryBasket(inventory);
    }
}
