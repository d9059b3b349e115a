/*
 * Stand-in for Google Play's in-app billing service interface (a store service, not rebuilt), in the AIDL form,
 * with the members the code calls by the names it calls them. No Play service is found on this host.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares only four of the service's calls; the Play interface goes on with more, such as
 * consumePurchase, numbered after these four.
 */
public interface IInAppBillingService extends IInterface {

    /** Whether billing of this API version and item type is supported: 0 if so. */
    int a(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_IS_BILLING_SUPPORTED = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_GET_SKU_DETAILS = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_BUY_INTENT = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_GET_PURCHASES = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_IS_BILLING_SUPPORTED || code > TRANSACTION_GET_PURCHASES) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            String type = data.readString();
            reply.writeNoException();
            if (code == TRANSACTION_IS_BILLING_SUPPORTED) {
                reply.writeInt(a(apiVersion, packageName, type));
                return true;
            }
            Bundle result;
            if (code == TRANSACTION_GET_SKU_DETAILS) {
                result = getSkuDetails(apiVersion, packageName, type, data.readBundle(getClass().getClassLoader()));
            } else if (code == TRANSACTION_GET_BUY_INTENT) {
                result = getBuyIntent(apiVersion, packageName, type, data.readString(), data.readString());
            } else {
                result = getPurchases(apiVersion, packageName, type, data.readString());
            }
            // Bundles travel by writeBundle and readBundle, without the 1-or-0 presence int that
            // AIDL-generated code writes before a Parcelable, so this stub and its Proxy read each
            // other's parcels but not those of generated code.
            reply.writeBundle(result);
            return true;
        }

        private static final class Proxy implements IInAppBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel start(int apiVersion, String packageName, String type) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                return data;
            }

            private static Bundle bundle(Parcel reply) {
                try {
                    return reply.readBundle(Proxy.class.getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int a(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_BILLING_SUPPORTED, start(apiVersion, packageName, type));
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName, type);
                data.writeBundle(skusBundle);
                return bundle(call(TRANSACTION_GET_SKU_DETAILS, data));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName, sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return bundle(call(TRANSACTION_GET_BUY_INTENT, data));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName, type);
                data.writeString(continuationToken);
                return bundle(call(TRANSACTION_GET_PURCHASES, data));
            }
        }
    }
}
