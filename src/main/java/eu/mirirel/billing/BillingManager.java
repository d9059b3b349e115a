/*
 * Singleton that wraps BillingClient and turns owned purchases into six feature flags.
 * BillingClient connection events go to ManagerStateListener, which updates connected and requests
 * the inventory with this manager as listener; each returned purchase passes through
 * updateFeatures. Most client calls only run while connected, and every callback is ignored after
 * destroy. Errors reset the flags and show a toast or post a notification.
 */
package eu.mirirel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import eu.mirirel.R;
import eu.mirirel.billing.api.ConnectionCallback;
import eu.mirirel.billing.api.InventoryListener;
import eu.mirirel.billing.api.PurchaseCallback;
import eu.mirirel.billing.api.PurchaseHistoryCallback;
import eu.mirirel.billing.model.Inventory;
import eu.mirirel.billing.model.Purchase;
import eu.mirirel.billing.purchase.BillingClient;
import eu.mirirel.billing.purchase.LicenseVerifier;
import eu.mirirel.billing.purchase.VerifierKeys;
import eu.mirirel.gui.notification.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements BillingController, InventoryListener, PurchaseCallback {
    public static final String TAG = BillingManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance builds a fresh
     * manager.
     */
    private static BillingManager instance;

    /**
     * Written by ManagerStateListener; gates feature checks, purchases and history queries.
     */
    boolean connected;
    Context context;
    BillingClient client;
    /**
     * Once true, all result and error callbacks on this manager do nothing.
     */
    boolean destroyed;

    /**
     * One flag per feature id 0 to 5; an id outside that range throws from isFeatureAvailable when
     * connected.
     */
    private boolean[] featureSupported;

    /**
     * Package-visible so ManagerStateListener can notify each entry.
     */
    ArrayList stateListeners;
    private ArrayList inventoryListeners;

    private Activity activity;

    private BillingManager(Context context) {
        this.destroyed = false;
        this.featureSupported = new boolean[6];
        this.connected = false;

        this.context = context;
        // The client reports connection events to a ManagerStateListener, which writes this
        // manager's fields.
        this.client = new BillingClient(context, new ManagerStateListener(this, (byte) 0));
        this.stateListeners = new ArrayList();
        this.inventoryListeners = new ArrayList();
        this.resetFeatures();
    }

    /**
     * Stores the application context so the singleton does not hold an Activity; the argument is
     * ignored once an instance exists.
     */
    public static final BillingController getInstance(Context context) {
        if (BillingManager.instance == null) {
            BillingManager.instance = new BillingManager(context.getApplicationContext());
        }
        return BillingManager.instance;
    }

    @Override
    public final void resetFeatures() {
        for (int i = 0; i < this.featureSupported.length; ++i) {
            this.featureSupported[i] = false;
        }
    }

    @Override
    public final void addStateListener(ConnectionCallback listener) {
        this.stateListeners.add(listener);
    }

    @Override
    public final void removeStateListener(ConnectionCallback listener) {
        this.stateListeners.remove(listener);
    }

    @Override
    public final boolean connect() {
        boolean connect = false;
        if (!this.connected) {
            this.client.connect();
            connect = true;
        }
        return connect;
    }

    @Override
    public final void destroy() {
        this.destroyed = true;

        if (this.client != null) {
            this.client.dispose();
        }
        this.client = null;
        if (stateListeners != null) {
            this.stateListeners.clear();
        }
        this.stateListeners = null;
        if (inventoryListeners != null)
            this.inventoryListeners.clear();
        this.inventoryListeners = null;
        this.resetFeatures();
        this.context = null;
        this.activity = null;
        BillingManager.instance = null;
    }

    @Override
    public final void addInventoryListener(PurchaseCallback listener) {
        if (listener != null) {
            this.inventoryListeners.add(listener);
        }
    }

    @Override
    public final void removeInventoryListener(PurchaseCallback listener) {
        if (listener != null) {
            this.inventoryListeners.remove(listener);
        }
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean isFeatureAvailable(int feature) {
        boolean isFeatureAvailable;
        if (!this.connected) {
            isFeatureAvailable = false;
        } else {
            isFeatureAvailable = this.featureSupported[feature];
        }
        return isFeatureAvailable;
    }

    @Override
    public final void setPurchaseListener(PurchaseHistoryCallback historyCallback) {
        if (this.connected) {
            this.client.queryPurchaseHistory(historyCallback);
        }
    }

    @Override
    public final void purchase(String productId) {
        if (this.connected) {
            // Needs an Activity set through setActivity; this manager is the callback, so
            // onPurchased and onError run here before reaching listeners. The third argument comes
            // from LicenseVerifier.decrypt.
            this.client.launchPurchaseFlow(this.activity, productId, LicenseVerifier.decrypt("", VerifierKeys.keyPartTwo), this);
        }
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean value;
        if (!this.connected) {
            value = false;
        } else {
            value = this.client.handleActivityResult(requestCode, resultCode, data);
        }
        return value;
    }

    @Override
    public final void queryBasket(InventoryListener listener) {
        ForwardingResponseListener forwarder = new ForwardingResponseListener(this, listener);
        this.client.queryInventory(forwarder);
    }

    @Override
    public final void onError2(int code, String message) {
        if (!destroyed) {
            Log.i(TAG, "berrcode: [" + code + "]");
            this.resetFeatures();
            if (code == -6) {
                Toast.makeText(this.context, this.context.getString(R.string.premium_feature_error_in_progress), 0).show();
            } else {
                NotificationHelper.postNotification(this.context, R.string.premium_feature_basket_query_error_title, R.string.premium_feature_notification_hint, R.string.premium_feature_basket_query_error_big_text);
            }
        }
    }

    @Override
    public final void queryBasket(Inventory inventory) {
        if (!destroyed) {
            for (Purchase purchase : (List<Purchase>) inventory.getPurchases()) {
                updateFeatures(purchase);
            }
        }
    }

    @Override
    public final void onPurchased(Purchase purchase) {
        if (!destroyed) {
            updateFeatures(purchase);
            for (PurchaseCallback listener : (ArrayList<PurchaseCallback>) inventoryListeners) {
                listener.onPurchased(purchase);
            }
        }
    }

    /**
     * Records only while connected and only for purchases whose package name is non-empty and
     * equals the decrypted value. Product ids are compared in order, and the first match sets one
     * flag; slot 3 is checked last.
     */
    private void updateFeatures(Purchase purchase) {
        if (this.connected) {
            final String packageName = purchase.getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartThree))) {
                if (purchase.getProductId().equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne))) {
                    this.featureSupported[0] = true;
                } else if (purchase.getProductId().equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne))) {
                    this.featureSupported[1] = true;
                } else if (purchase.getProductId().equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne))) {
                    this.featureSupported[2] = true;
                } else if (purchase.getProductId().equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne))) {
                    this.featureSupported[4] = true;
                } else if (purchase.getProductId().equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne))) {
                    this.featureSupported[5] = true;
                } else if (purchase.getProductId().equals(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne))) {
                    this.featureSupported[3] = true;
                }
            }
        }
    }

    @Override
    public final void onError(int code, String message) {
        if (!destroyed) {
            if (code == -6) {
                Toast.makeText(this.context, this.context.getString(R.string.premium_feature_error_in_progress), 0).show();
            }
            Log.i(TAG, "perrcode: [" + code + "]");
            for (PurchaseCallback listener : (ArrayList<PurchaseCallback>) inventoryListeners) {
                listener.onError(code, message);
            }
        }
    }
}
