/*
 * Reports completion to a PurchaseHistoryCallback when run. It calls getErrorMessage for the
 * stored code, discards the message, and then calls onDone.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.PurchaseHistoryCallback;

final class PurchaseRunnable implements Runnable {
    final BillingClient owner;
    private final PurchaseHistoryCallback purchase;
    private final int requestCode;
    
    PurchaseRunnable(BillingClient client,
            PurchaseHistoryCallback purchaseHistoryCallback_, int errorCode) {
        owner = client;
        purchase = purchaseHistoryCallback_;
        requestCode = errorCode;
    }

    @Override
    public final void run() {
        BillingClient.getErrorMessage(owner.context, requestCode);
        this.purchase.onDone();
    }
}
