/*
 * Delivers an inventory error when run by passing the stored code and its
 * BillingClient.getErrorMessage text, built with the owner's context, to the listener's onError2.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.InventoryListener;

final class ResultRunnable implements Runnable {
    final BillingClient owner;    
    private final InventoryListener listener;
    private final int requestCode;

    ResultRunnable(BillingClient client, InventoryListener listener_, int errorCode) {
        this.owner = client;
        this.listener = listener_;
        this.requestCode = errorCode;
    }

    @Override
    public final void run() {
        this.listener.onError2(this.requestCode,
                BillingClient.getErrorMessage(owner.context, this.requestCode));
    }
}
