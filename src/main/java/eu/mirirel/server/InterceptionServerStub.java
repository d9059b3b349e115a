/*
 * Server side of the same interface. This Binder decodes incoming transactions and calls the
 * abstract IManagementService methods that a subclass supplies. Through asInterface, callers get
 * one type whether the server runs in their process or not.
 */
package eu.mirirel.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterceptionServerStub extends Binder implements
		IManagementService 
{
	private static final String STUB = "eu.mirirel.server.IInterceptionServer";
	
	public InterceptionServerStub()
	{
		// Registers this object under the descriptor, so that queryLocalInterface in asInterface
		// returns it directly.
		this.attachInterface(this, STUB);
	}
		
	/**
	 * A null binder gives null, a binder from this process gives the local object, and any other
	 * binder is wrapped in a new proxy.
	 */
	public static IManagementService asInterface(IBinder obj)
	{
		if (obj==null)
		{
			return null;
		}
		
		IInterface iface = obj.queryLocalInterface(STUB);
		
		if (iface != null && iface instanceof IManagementService)
		{
			return (IManagementService) iface;
		}
		return new InterceptionServerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException 
	{
		switch (code)
		{
			// Answers the framework's descriptor query without an interface token check.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(STUB);
				return true;
			}
			case 1:
			{
				// Reads fields in the order the proxy writes them: int, string, byte, int, string,
				// int, int.
				data.enforceInterface(STUB);				
				int uid = data.readInt();
				String process = data.readString();
				byte privacyMode = data.readByte();				
				// Any non-zero int becomes 1, which is passed on as true.
				byte iMode = data.readInt()  != 0 ?  (byte) 1 : (byte) 0;
				String customData = data.readString();
				int permissionId = data.readInt();
				boolean interceptPermission = data.readInt() != 0;
				byte result = this.checkInterception(uid, process, 
						privacyMode, iMode != 0, customData, permissionId, interceptPermission);
				// Writes the header before the result, because the proxy calls readException
				// before readByte.
				reply.writeNoException();
				reply.writeByte(result);
				return true;
			}
			case 2:
			{
				data.enforceInterface(STUB);
				this.reboot();
				reply.writeNoException();
				return true;
			}
			case 3:
			{
				data.enforceInterface(STUB);
				String logTag = data.readString();
				this.setLogTag(logTag);
				reply.writeNoException();
				return true;
			}
			case 4:
			{
				data.enforceInterface(STUB);
				String result = this.getLogs();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case 5:
			{
				data.enforceInterface(STUB);
				boolean result = this.isSystemReady();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case 6:
			{
				data.enforceInterface(STUB);
				String process = data.readString();
				boolean ret = this.isProcessIgnored(process);
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				return true;
			}
			case 7:
			{
				data.enforceInterface(STUB);
				this.reset();
				reply.writeNoException();				
				return true;				
			}
		}// end of switch
		
		// Unhandled codes fall to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
