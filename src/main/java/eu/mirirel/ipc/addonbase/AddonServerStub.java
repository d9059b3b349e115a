/*
 * Server side of IAddonServer. It decodes incoming binder transactions and calls the abstract
 * methods that a subclass such as LocationPickerServer implements. Transaction codes run
 * consecutively from FIRST_CALL_TRANSACTION and must match the ones AddonServerProxy sends.
 * asInterface returns the local object when the binder lives in the same process and wraps remote
 * binders in a proxy.
 */
package eu.mirirel.ipc.addonbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import eu.mirirel.ipc.locationpicker.LatLong;
import eu.mirirel.ipc.locationpicker.LocationPickListenerStub;

public abstract class AddonServerStub extends Binder implements IAddonServer {

	/**
	 * Interface token written by the proxy and checked by enforceInterface.
	 */
	static final String DESCRIPTOR = "eu.mirirel.ipc.addonbase.IAddonServer";
	static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_pushLocation = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_clearLocations = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 3);


	/**
	 * Construct the stub and attach it to the interface.
	 */
	public AddonServerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IAddonServer interface, generating a
	 * proxy if needed.
	 */
	public static IAddonServer asInterface(IBinder obj) {
		IAddonServer iAddonServer = null;
		// A null binder yields null, which AddonServerLocator treats as a failed lookup.
		if((obj != null)) {
			// queryLocalInterface finds the object registered by attachInterface only in the same
			// process, so calls there skip marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin != null) && (iin instanceof IAddonServer))) {
				iAddonServer = ((IAddonServer) iin);
			} else {
				iAddonServer = new AddonServerProxy(obj);
			}
		}
		return iAddonServer;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
			// Answers the framework's descriptor query with this interface's token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_registerCallback:
				// enforceInterface throws SecurityException when the token written by the caller
				// differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				// Wraps the received binder as a listener and writes the result after the
				// no-exception marker, in the order the proxy reads them.
				int result = registerCallback(LocationPickListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(result);
				return true;

			case TRANSACTION_pushLocation:
				data.enforceInterface(DESCRIPTOR);
				final LatLong latLong;
				// A flag of 0 means the client sent a null LatLong.
				if(0 != data.readInt()) {
					latLong = LatLong.CREATOR.createFromParcel(data);
				} else latLong = null;
				pushLocation(latLong);
				reply.writeNoException();
				return true;

			case TRANSACTION_clearLocations:
				data.enforceInterface(DESCRIPTOR);
				clearLocations();
				reply.writeNoException();
				return true;

			case TRANSACTION_stop:
				data.enforceInterface(DESCRIPTOR);
				stop();
				reply.writeNoException();
				return true;
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
