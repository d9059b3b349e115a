package eu.mirirel.billing.api;

import eu.mirirel.billing.model.SkuDetailsRegistry;

/**
 * PurchaseHistory listener.
 *
 */
public interface PurchaseHistoryCallback {

    /**
     * Delivers the details of the queried products.
     */
    void onHistory(SkuDetailsRegistry skuDetailsRegistry);

    /**
     * Method is called in case of some error.
     */
    void onDone();
}
