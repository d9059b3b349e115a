/*
 * Receiving side of the listener interface. Subclasses implement onLocationPicked, and asInterface
 * gives callers either the local object or a proxy over the binder.
 */
package eu.mirirel.ipc.locationpicker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationPickListenerStub extends Binder implements LocationPickListener {

	/**
	 * The proxy writes this token and onTransact checks it, so both sides must use the same
	 * string.
	 */
	static final String DESCRIPTOR = "eu.mirirel.ipc.locationpicker.LocationPickListener";
	static final int TRANSACTION_onLocationPicked = IBinder.FIRST_CALL_TRANSACTION;

	public LocationPickListenerStub() {
		// Registers this object under the descriptor so that queryLocalInterface finds it within
		// the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static LocationPickListener asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// In the same process the call goes straight to the object; across processes a proxy packs
		// it into parcels.
		IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
		if (iface instanceof LocationPickListener) {
			return (LocationPickListener) iface;
		}
		return new LocationPickListenerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == TRANSACTION_onLocationPicked) {
			// Throws when the parcel's interface token is not this descriptor.
			data.enforceInterface(DESCRIPTOR);
			// The int flag the proxy wrote decides whether a LatLong follows or null is passed.
			onLocationPicked(data.readInt() != 0 ? LatLong.CREATOR.createFromParcel(data) : null);
			reply.writeNoException();
			return true;
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
