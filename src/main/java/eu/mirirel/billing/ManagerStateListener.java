/*
 * Receives BillingClient connection events and writes them into BillingManager's package-visible
 * fields. On connect it marks the manager connected, requests the inventory and tells each state
 * listener; on unavailability or error it clears features, marks it disconnected, tells listeners
 * and posts a notification.
 */
package eu.mirirel.billing;

import eu.mirirel.R;
import eu.mirirel.billing.api.ConnectionCallback;
import eu.mirirel.gui.notification.NotificationHelper;

import java.util.Iterator;

final class ManagerStateListener implements ConnectionCallback {

    final BillingManager manager;

    private ManagerStateListener(BillingManager manager) {
        this.manager = manager;
    }

    /**
     * The byte argument is ignored; it only gives the package access to the private constructor.
     */
    ManagerStateListener(BillingManager billingManager, byte b) {
        this(billingManager);
    }

    @Override
    public final void onConnected() {
        if (!this.manager.destroyed) {
            // Must precede queryInventory, because updateFeatures records purchases only while
            // connected.
            this.manager.connected = true;
            this.manager.client.queryInventory(this.manager);
            Iterator iterator = this.manager.stateListeners.iterator();
            while (iterator.hasNext()) {
                ((ConnectionCallback) iterator.next()).onConnected();
            }
        }
    }

    @Override
    public final void onUnavailable() {
        if (!this.manager.destroyed) {
            this.manager.resetFeatures();
            this.manager.connected = false;
            Iterator iterator = this.manager.stateListeners.iterator();
            while (iterator.hasNext()) {
                ((ConnectionCallback) iterator.next()).onUnavailable();
            }
            // Posted after every listener has been told.
            NotificationHelper.postNotification(this.manager.context, R.string.premium_feature_service_not_available_title, R.string.premium_feature_notification_hint, R.string.premium_feature_service_not_available_big_text);
        }
    }

    @Override
    public final void onError(int i) {
        if (!this.manager.destroyed) {
            this.manager.resetFeatures();
            this.manager.connected = false;
            Iterator iterator = this.manager.stateListeners.iterator();
            while (iterator.hasNext()) {
                ((ConnectionCallback) iterator.next()).onError(i);
            }
            NotificationHelper.postNotification(this.manager.context, R.string.premium_feature_connecting_error_title, R.string.premium_feature_notification_hint, R.string.premium_feature_connection_error_big_text);
        }
    }
}
