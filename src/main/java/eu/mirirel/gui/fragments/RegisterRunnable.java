/*
 * Background task that asks BillingManager to query the basket with the basket fragment as target,
 * skipped if that fragment was already destroyed.
 */
package eu.mirirel.gui.fragments;

import eu.mirirel.billing.BillingManager;

final class RegisterRunnable implements Runnable {
    final BasketFragment owner;

    RegisterRunnable(BasketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.destroyed) {
            BillingManager.getInstance(owner.context)
                    .queryBasket(owner);
        }
    }
}
