/*
 * Delivers a purchase error when run: the stored code and the message
 * BillingClient.getErrorMessage builds from it with the owner's context go to the callback's
 * onError.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.PurchaseCallback;

final class ResponseRunnable implements Runnable {
    final BillingClient owner;
    private final PurchaseCallback consumeListener;
    private final int requestCode;

    ResponseRunnable(BillingClient client, PurchaseCallback listener, int errorCode) {
        this.owner = client;
        this.consumeListener = listener;
        this.requestCode = errorCode;
    }

    @Override
    public final void run() {
        this.consumeListener.onError(requestCode, BillingClient.getErrorMessage(owner.context, requestCode));
    }
}
