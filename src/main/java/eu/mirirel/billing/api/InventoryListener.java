package eu.mirirel.billing.api;

import eu.mirirel.billing.model.Inventory;

/**
 * Inventory listener
 */
public interface InventoryListener {

    /**
     * Delivers the queried inventory.
     *
     * @param inventory
     */
    void queryBasket(Inventory inventory);

    /**
     * @param code error code
     */
    void onError2(int code, String info);
}
