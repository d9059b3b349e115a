/*
 * Holds a purchase name with the callback to notify. create is the only way to build one, the
 * fields never change after construction, and every instance carries the fixed revision 10505.
 */
package eu.mirirel.billing.purchase;

import eu.mirirel.billing.api.PurchaseCallback;

public final class PurchaseRequest {
    private String name;
    private int revision;
    private PurchaseCallback listener;

    public static final PurchaseRequest create(PurchaseCallback listener_, String name_) {
        return new PurchaseRequest(listener_, name_);
    }

    private PurchaseRequest(PurchaseCallback listener1, String name_) {
        this.revision = 10505;
        this.listener = listener1;
        this.name = name_;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final PurchaseCallback getListener() {
        return this.listener;
    }

    public final String getName() {
        return this.name;
    }
}
