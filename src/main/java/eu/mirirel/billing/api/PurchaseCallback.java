package eu.mirirel.billing.api;

import eu.mirirel.billing.model.Purchase;

public interface PurchaseCallback {

    /**
     * Method is called when purchase was completed successfully.
     *
     * @param purchase
     */
    void onPurchased(Purchase purchase);

    /**
     * Method is called in case of some error. See
     * {@link eu.mirirel.billing.purchase.BillingClient#getErrorMessage(android.content.Context, int)}.
     *
     * @param i error code
     */
    void onError(int i, String info);
}
