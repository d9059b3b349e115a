/*
 * Connects BillingClient to the in-app billing service. On connect it stores the service interface
 * in the owner and calls its a method with 3, the package name and a string from decrypt. A zero
 * result wakes the owner's waiter, and any other result or a thrown error goes to
 * notifyConnectionError. Disconnect clears the stored service.
 */
package eu.mirirel.billing.purchase;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class BillingServiceConnection implements ServiceConnection {
    final BillingClient owner;

    private BillingServiceConnection(BillingClient billingClient) {
        owner = billingClient;
    }

    /**
     * The byte argument is ignored.
     */
    BillingServiceConnection(BillingClient billingClient, byte unused) {
        this(billingClient);
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        owner.service = IInAppBillingService.Stub.asInterface(service);

        int errorCode;
        try {
            errorCode = owner.service.a(3, owner.context.getPackageName(),
                    LicenseVerifier.decrypt("",
                            VerifierKeys.keyPartTwo));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            owner.notifyConnectionError(-10101010);
            return;
        }
        boolean connected = errorCode == 0;

        if (connected) {
            owner.wakeWaiter();
            return;
        }

        owner.notifyConnectionError(errorCode);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        owner.service = null;
    }
}
