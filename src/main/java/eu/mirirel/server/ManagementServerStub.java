/*
 * Binder that decodes transactions 1 to 3 and dispatches them to the abstract IManagementServer
 * methods a subclass implements. asInterface hands callers either this object or a
 * ManagementServerProxy.
 */
package eu.mirirel.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ManagementServerStub extends Binder implements IManagementServer 
{
	private static final String STUB = "eu.mirirel.server.IManagementServer";
	
	public ManagementServerStub()
	{
		// Lets queryLocalInterface find this object, so callers in the same process skip the
		// proxy.
		this.attachInterface(this, STUB);
	}
	
	/**
	 * A null binder gives null, a local binder gives this object, and any other binder is wrapped
	 * in a proxy.
	 */
	public static IManagementServer asInterface(IBinder obj)
	{				
		if (obj==null)
		{
			return null;
		}
		
		IInterface iface = obj.queryLocalInterface(STUB);
		
		if (iface != null && iface instanceof IManagementServer)
		{
			return (IManagementServer) iface;
		}
		return new ManagementServerProxy(obj);
	}
	
	@Override
	public IBinder asBinder() 
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
	
		switch(code)
		{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(STUB);
				return true;
			}
			case 1:
			{
				data.enforceInterface(STUB);
				this.start();
				reply.writeNoException();
				return true;
			}
			case 2:
			{
				data.enforceInterface(STUB);
				String[] packages = this.getManagedPackages();
				// Writes the header first and then the array, matching the proxy's readException
				// followed by createStringArray.
				reply.writeNoException();
				reply.writeStringArray(packages);
				return true;
			}
			case 3:
			{
				data.enforceInterface(STUB);
				this.refresh();
				reply.writeNoException();
				return true;
			}
		}
		
		return super.onTransact(code, data, reply, flags);
	}
	
}
