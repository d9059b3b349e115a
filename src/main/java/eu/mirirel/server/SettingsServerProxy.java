/*
 * Caller side of ISettingsServer. Each method writes the interface token and its arguments into a
 * pooled parcel and sends one synchronous transaction with a fixed code from 1 to 18. It then
 * rethrows any exception the server reported and reads the result. The server tells calls apart
 * only by their code and reads arguments in the order written, so codes, argument order and types
 * must match its dispatch. Both parcels are recycled in finally, even when the transaction throws.
 */
package eu.mirirel.server;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import eu.mirirel.server.database.logs.LogListener;

import java.util.List;

final class SettingsServerProxy implements ISettingsServer
{
	/**
	 * The server's binder, returned unchanged by asBinder.
	 */
	private final IBinder remote;

	SettingsServerProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public int getUidState(int uid, int pid) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			// Written first on every call so the server can check that the parcel belongs to this
			// interface.
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeInt(uid);
			data.writeInt(pid);
			// Flags of 0 make the call synchronous, so the thread blocks until the reply parcel is
			// filled.
			remote.transact(1, data, reply, 0);
			// Must come before reading any result, because a server-side exception is written
			// where the result would be.
			reply.readException();
			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getLogs(String applicationName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(applicationName);
			remote.transact(2, data, reply, 0);
			reply.readException();
			// The list arrives wrapped in a ParceledListSlice, read with that class's creator and
			// unwrapped here.
			return ((ParceledListSlice) SettingsServerStub.readParcelable(reply, ParceledListSlice.CREATOR)).getList();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void registerListener(LogListener listener, String applicationName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// A null listener is sent as a null binder; otherwise its binder is sent so the server
			// can call back into this process.
			data.writeStrongBinder(listener != null ? listener.asBinder() : null);
			data.writeString(applicationName);
			remote.transact(3, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void deleteLogs(String applicationName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(applicationName);
			remote.transact(4, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isEnabled() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			remote.transact(5, data, reply, 0);
			reply.readException();
			// Booleans travel as ints, and any non-zero reply reads as true.
			return reply.readInt() != 0;
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setGlobalEnabled(boolean isEnabled) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// Encoded as 1 or 0, the same form the boolean reads in this class decode with != 0.
			data.writeInt(isEnabled ? 1 : 0);
			remote.transact(6, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setLogLevel(byte mode) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// Sent as a single byte, so the full signed byte range reaches the server.
			data.writeByte(mode);
			remote.transact(7, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setTraceLevel(byte option) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// Same single-byte encoding as setLogLevel, under its own code.
			data.writeByte(option);
			remote.transact(8, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setDebug(boolean flag) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// Encoded as 1 or 0, like setGlobalEnabled, but under code 9.
			data.writeInt(flag ? 1 : 0);
			remote.transact(9, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public RequestData getRequest(int requestingUserId, String applicationName, String privateApplicationPermissionId) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// Three arguments in this fixed order: the int user id, then the application name,
			// then the id string.
			data.writeInt(requestingUserId);
			data.writeString(applicationName);
			data.writeString(privateApplicationPermissionId);
			remote.transact(10, data, reply, 0);
			reply.readException();
			// The cast depends on the server writing a RequestData in reply to code 10.
			return (RequestData) SettingsServerStub.readParcelable(reply, RequestData.CREATOR);
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public PrivacySettings getSettings(String applicationName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(applicationName);
			remote.transact(11, data, reply, 0);
			reply.readException();
			// Read with PrivacySettings' creator, which must match what the server writes for code
			// 11.
			return (PrivacySettings) SettingsServerStub.readParcelable(reply, PrivacySettings.CREATOR);
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void clearAll() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// No arguments: the code and the token alone identify the call.
			remote.transact(12, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void saveSettings(PrivacySettings privacySetting, TraceData traceOptions) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// Both objects travel in one parcel, settings first and then trace options, in the
			// order the server reads them.
			SettingsServerStub.writeParcelable(data, privacySetting);
			SettingsServerStub.writeParcelable(data, traceOptions);
			remote.transact(13, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public TraceData getTrace(String applicationName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(applicationName);
			remote.transact(14, data, reply, 0);
			reply.readException();
			// Read with TraceData's creator, the same type that saveSettings sends.
			return (TraceData) SettingsServerStub.readParcelable(reply, TraceData.CREATOR);
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setEnabled(String processName, boolean enabled) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(processName);
			// The process name comes first, then the flag as 1 or 0.
			data.writeInt(enabled ? 1 : 0);
			remote.transact(15, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isBlocked(String processName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(processName);
			remote.transact(16, data, reply, 0);
			reply.readException();
			// Any non-zero reply means the process is blocked.
			return reply.readInt() != 0;
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public long getLastUpdate(String processName) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			data.writeString(processName);
			remote.transact(17, data, reply, 0);
			reply.readException();
			// Read as a long to match the 64-bit value written for code 17.
			return reply.readLong();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void deleteSettings() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(SettingsServerStub.STUB);
			// No arguments; code 18 and the token alone identify the call.
			remote.transact(18, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
