/*
 * Client side of the IManagementService binder interface. Each method writes the interface token
 * and its arguments into a pooled Parcel, sends them to the remote binder under a fixed
 * transaction code from 1 to 7, and unpacks the reply. The stub reads fields by position, so the
 * codes and the order of writes must match InterceptionServerStub.onTransact exactly. Instances
 * come from InterceptionServerStub.asInterface when the binder belongs to another process.
 */
package eu.mirirel.server;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class InterceptionServerProxy implements IManagementService 
{
	/**
	 * Written as the interface token on every call; it must equal the stub's descriptor, or
	 * enforceInterface on the receiving side rejects the call.
	 */
	private static final String STUB = "eu.mirirel.server.IInterceptionServer";
	
	private IBinder remote;
	
	InterceptionServerProxy(IBinder remote) 
	{
		this.remote = remote;
	}
	
	@Override
	public final IBinder asBinder() 
	{
		return remote;
	}

	@Override
	public final byte checkInterception(int uid, String process, byte privacyMode, boolean interceptionMode, String customData, int permissionId, boolean interceptPermission) throws RemoteException 
	{
		byte result = 1;
		
		// Parcels come from a shared pool, so both are recycled in finally, even when transact
		// throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(STUB);
			data.writeInt(uid);
			data.writeString(process);
			data.writeByte(privacyMode);						
			// Booleans travel as the ints 1 or 0, because the stub reads them with readInt and
			// tests for non-zero.
			data.writeInt(interceptionMode ? 1 : 0);
			data.writeString(customData);
			data.writeInt(permissionId);
			data.writeInt(interceptPermission ? 1 : 0);
			
			// Flags 0 make this a blocking call that waits for the reply.
			remote.transact(1, data, reply, 0);
			
			// Throws any exception the stub reported in place of writeNoException. It must come
			// before readByte, because that header sits ahead of the result in the reply.
			reply.readException();
			
			result = reply.readByte();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}

	@Override
	public final void reboot() 
	{
		// reboot declares no checked exception, so rethrow passes a RemoteException on to the
		// caller unchanged.
		try {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			
			try {
				data.writeInterfaceToken(STUB);
				
				remote.transact(2, data, reply, 0);
				
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		} catch (RemoteException e) {
			throw rethrow(e);
		}
	}		

	@Override
	public final void setLogTag(String logTag) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(STUB);
			data.writeString(logTag);
			
			remote.transact(3, data, reply, 0);
			
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final String getLogs() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		String result;
		
		try {
			data.writeInterfaceToken(STUB);
			
			remote.transact(4, data, reply, 0);
			
			reply.readException();
			result = reply.readString();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}

	@Override
	public final boolean isSystemReady() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		
		try {
			data.writeInterfaceToken(STUB);
			
			remote.transact(5, data, reply, 0);
			
			reply.readException();
			
			result = reply.readInt() != 0;
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}

	@Override
	public final boolean isProcessIgnored(String processName) throws RemoteException {		
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;
		
		try {
			data.writeInterfaceToken(STUB);
			data.writeString(processName);
			
			remote.transact(6, data, reply, 0);
			
			reply.readException();
			
			result = reply.readInt() != 0;
			
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public final void reset() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(STUB);
			
			remote.transact(7, data, reply, 0);
			
			reply.readException();
			
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
