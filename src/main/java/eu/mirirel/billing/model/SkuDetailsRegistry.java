/*
 * Holds SkuDetails keyed by productId; QueryHistoryTask fills it and hands it to
 * PurchaseHistoryCallback.onHistory. A later entry with the same productId replaces the earlier
 * one, and get returns null for an unknown id.
 */
package eu.mirirel.billing.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container for queried skus
 */
public final class SkuDetailsRegistry {
    private HashMap entries = new HashMap();

    public final void put(SkuDetails skuDetails) {
        entries.put(skuDetails.productId, skuDetails);
    }

    public final SkuDetails get(String productId) {
        return (SkuDetails) entries.get(productId);
    }

    public final List getAll() {
        // Copies the values into a new list in the map's unspecified iteration order; the loop
        // body is empty because the add sits in the update clause.
        LinkedList list = new LinkedList();
        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); list
                .add(((Map.Entry) iterator.next()).getValue()))
            ;
        return list;
    }

    @Override
    public final String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        Iterator iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            stringbuilder.append(((SkuDetails) entry.getValue()).toString())
                    .append("\n");
        }

        return stringbuilder.toString();
    }
}
