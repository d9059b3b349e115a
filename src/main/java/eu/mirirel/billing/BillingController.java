/*
 * Billing facade: connect, then query owned purchases or start purchases, and check which features
 * they unlock. Connection events reach ConnectionCallback listeners, purchase results reach
 * PurchaseCallback listeners, and handleActivityResult passes the purchase screen's result back
 * in. destroy ends the instance.
 */
package eu.mirirel.billing;

import android.app.Activity;
import android.content.Intent;

import eu.mirirel.billing.api.ConnectionCallback;
import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.api.PurchaseCallback;
import eu.mirirel.billing.api.PurchaseHistoryCallback;

public interface BillingController {

    void destroy();

    void addStateListener(ConnectionCallback callback);

    void removeStateListener(ConnectionCallback callback);

    boolean connect();

    boolean isFeatureAvailable(int featureId);

    void queryBasket(InventoryListener callback);

    void setActivity(Activity activity);

    void addInventoryListener(PurchaseCallback listener);

    void setPurchaseListener(PurchaseHistoryCallback historyCallback);

    void purchase(String productId);

    boolean handleActivityResult(int requestCode, int resultCode, Intent intent);

    void removeInventoryListener(PurchaseCallback listener);

    void resetFeatures();

}
