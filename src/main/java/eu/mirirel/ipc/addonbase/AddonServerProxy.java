/*
 * Client side of the IAddonServer binder interface. Each method obtains a request and a reply
 * Parcel and writes the interface token, followed by the arguments in the order AddonServerStub
 * reads them. It then makes a synchronous transact call with flags 0 and calls readException,
 * which rethrows any exception the server wrote. Both parcels are recycled in finally blocks, so
 * they are returned on success and on failure.
 */
package eu.mirirel.ipc.addonbase;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import eu.mirirel.ipc.locationpicker.LatLong;
import eu.mirirel.ipc.locationpicker.LocationPickListener;

final class AddonServerProxy implements IAddonServer {

	private IBinder remote;

	AddonServerProxy(IBinder bn) {
		remote = bn;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final int registerCallback(LocationPickListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			data.writeInterfaceToken(AddonServerStub.DESCRIPTOR);
			// A null listener is sent as a null binder.
			data.writeStrongBinder((listener != null ? listener.asBinder() : null));
			remote.transact(AddonServerStub.TRANSACTION_registerCallback, data, reply, 0);
			reply.readException();
			// Reads the int that the stub writes after writeNoException.
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public final void pushLocation(LatLong latLong) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AddonServerStub.DESCRIPTOR);
			// The leading int marks presence: 1 is followed by the flattened LatLong, and 0 stands
			// for null. The stub reads the same flag before it unparcels.
			if(latLong != null) {
				data.writeInt(1);
				latLong.writeToParcel(data, 0);
			} else data.writeInt(0);
			remote.transact(AddonServerStub.TRANSACTION_pushLocation, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void clearLocations() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AddonServerStub.DESCRIPTOR);
			remote.transact(AddonServerStub.TRANSACTION_clearLocations, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void stop() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AddonServerStub.DESCRIPTOR);
			remote.transact(AddonServerStub.TRANSACTION_stop, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}

	}
}
