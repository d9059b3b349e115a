/*
 * Collects purchases keyed by their id, so adding a second purchase with the same id replaces the
 * first. Instances come only from create(), and getPurchases copies the current values into a new
 * list on each call, so callers can change that list without touching the inventory.
 */
package eu.mirirel.billing.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container for received purchases.
 */
public final class Inventory {
    private Map purchases;
    private Map skuDetails;

    private Inventory() {
        purchases = new HashMap();
        skuDetails = new HashMap();
    }

    public static final Inventory create() {
        return new Inventory();
    }

    public final List getPurchases() {
        LinkedList linkedlist = new LinkedList();
        String as[] = (String[]) purchases.keySet()
                .toArray(new String[purchases.keySet().size()]);
        for (int i = 0; i < as.length; i++) {
            Purchase purchase = (Purchase) purchases.get(as[i]);
            linkedlist.add(purchase);
        }

        return linkedlist;
    }

    public final void addPurchase(Purchase purchase) {
        purchases.put(purchase.id, purchase);
    }
}
