/*
 * Caller side of the listener interface: it packs each call into a parcel and sends it to the
 * remote binder.
 */
package eu.mirirel.ipc.locationpicker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LocationPickListenerProxy implements LocationPickListener {

	private final IBinder remote;

	LocationPickListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onLocationPicked(LatLong location) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(LocationPickListenerStub.DESCRIPTOR);
			// A leading 1 or 0 says whether a location follows, so the receiving side can rebuild
			// null.
			if (location != null) {
				data.writeInt(1);
				location.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(LocationPickListenerStub.TRANSACTION_onLocationPicked, data, reply, 0);
			// Rethrows any exception the remote side wrote into the reply.
			reply.readException();
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
