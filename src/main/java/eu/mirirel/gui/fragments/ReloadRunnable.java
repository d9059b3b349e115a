/*
 * Runs on TaskExecutor and registers the inventory fragment as the BillingManager purchase
 * listener, unless the fragment was destroyed before the task ran.
 */
package eu.mirirel.gui.fragments;

import eu.mirirel.billing.BillingManager;

final class ReloadRunnable implements Runnable {
    final InventoryFragment owner;

    ReloadRunnable(InventoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.destroyed) {
            BillingManager.getInstance(owner.context)
                    .setPurchaseListener(owner);
        }
    }
}
