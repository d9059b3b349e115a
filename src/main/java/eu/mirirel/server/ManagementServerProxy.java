/*
 * Client side of IManagementServer. Each method writes the interface token, sends transaction 1, 2
 * or 3 to the remote binder, checks the reply for an exception and reads any result. Both pooled
 * Parcels are recycled in finally. The codes and the reply layout must match
 * ManagementServerStub.onTransact.
 */
package eu.mirirel.server;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ManagementServerProxy implements IManagementServer 
{
	private static final String STUB = "eu.mirirel.server.IManagementServer";
	
	private IBinder remote;
	ManagementServerProxy(IBinder remote)
	{
		this.remote = remote;
	}
	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void start() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(STUB);
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	@Override
	public final String[] getManagedPackages() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String[] result;
		try {
			data.writeInterfaceToken(STUB);
			remote.transact(2, data, reply, 0);
			reply.readException();
			// Reads the length-prefixed array that writeStringArray produced on the stub side.
			result = reply.createStringArray();
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}
	@Override
	public final void refresh() {
		// refresh declares no RemoteException, so rethrow lets one escape unchecked to the caller.
		try {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try 
			{
				data.writeInterfaceToken(STUB);
				remote.transact(3, data, reply, 0);
				reply.readException();
			} finally 
			{
				reply.recycle();
				data.recycle();
			}
		} catch (RemoteException e) {
			throw rethrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
