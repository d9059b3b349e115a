/*
 * Receives the settings server's binder calls on the server side. asInterface gives a caller
 * either this local object or a SettingsServerProxy around a remote binder. onTransact unpacks
 * each numbered call, runs the matching abstract ISettingsServer method and packs its result into
 * the reply. Every call first checks the token STUB and then reads its arguments in the order the
 * caller wrote them. A parcelable that may be null travels behind an int flag: writeParcelable
 * writes it and readParcelable reads it back.
 */
package eu.mirirel.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import eu.mirirel.server.database.logs.LogListenerStub;

import java.util.List;

public abstract class SettingsServerStub extends Binder implements ISettingsServer
{
	/**
	 * The interface token: attachInterface registers it and enforceInterface checks it on every
	 * numbered call, so a caller must write this same string first.
	 */
	static final String STUB = "eu.mirirel.server.ISettingsServer";

	public SettingsServerStub()
	{
		// Registering this object under STUB lets queryLocalInterface in asInterface return it to
		// callers in the same process.
		this.attachInterface(this, STUB);
	}

	public static ISettingsServer asInterface(IBinder obj)
	{
		if (obj==null)
		{
			return null;
		}

		// In the same process this returns the stub itself, so calls skip parceling; otherwise it
		// is null and a proxy wraps the remote binder.
		IInterface iface = obj.queryLocalInterface(STUB);

		if (iface != null && iface instanceof ISettingsServer)
		{
			return (ISettingsServer) iface;
		}
		return new SettingsServerProxy(obj);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	/** Writes a flag, then the parcelable when there is one. */
	static void writeParcelable(Parcel parcel, Parcelable value)
	{
		// The flag lets null cross the parcel: 0 means nothing follows, 1 means the object's own
		// data follows; readParcelable reads in the same order.
		parcel.writeInt(value != null ? 1 : 0);
		if (value != null)
		{
			value.writeToParcel(parcel, 0);
		}
	}

	static Object readParcelable(Parcel parcel, Parcelable.Creator creator)
	{
		// The creator is only used when the flag is non-zero; a flag of 0 gives null without
		// reading further.
		return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch(code)
		{
			// The descriptor query carries no token, so it is answered without enforceInterface.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(STUB);
				return true;
			}
			case 1:
			{
				data.enforceInterface(STUB);
				// Java evaluates arguments left to right, so the first int read becomes the first
				// argument and the caller must write them in that order.
				int result = this.getUidState(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case 2:
			{
				data.enforceInterface(STUB);
				List result = this.getLogs(data.readString());
				reply.writeNoException();
				// The list is wrapped in ParceledListSlice so it travels as one flagged
				// parcelable.
				writeParcelable(reply, new ParceledListSlice(result));
				return true;
			}
			case 3:
			{
				data.enforceInterface(STUB);
				// The caller's binder is wrapped by LogListenerStub.asInterface before
				// registerListener gets it, followed by the string written after it.
				this.registerListener(LogListenerStub.asInterface(data.readStrongBinder()), data.readString());
				reply.writeNoException();
				return true;
			}
			case 4:
			{
				data.enforceInterface(STUB);
				this.deleteLogs(data.readString());
				reply.writeNoException();
				return true;
			}
			case 5:
			{
				data.enforceInterface(STUB);
				boolean result = this.isEnabled();
				reply.writeNoException();
				// Booleans travel as int 1 or 0; readers compare with 0.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case 6:
			{
				data.enforceInterface(STUB);
				// Any non-zero int counts as true.
				this.setGlobalEnabled(data.readInt() != 0);
				reply.writeNoException();
				return true;
			}
			case 7:
			{
				data.enforceInterface(STUB);
				// Levels travel as single bytes.
				this.setLogLevel(data.readByte());
				reply.writeNoException();
				return true;
			}
			case 8:
			{
				data.enforceInterface(STUB);
				this.setTraceLevel(data.readByte());
				reply.writeNoException();
				return true;
			}
			case 9:
			{
				data.enforceInterface(STUB);
				this.setDebug(data.readInt() != 0);
				reply.writeNoException();
				return true;
			}
			case 10:
			{
				data.enforceInterface(STUB);
				RequestData result = this.getRequest(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				writeParcelable(reply, result);
				return true;
			}
			case 11:
			{
				data.enforceInterface(STUB);
				PrivacySettings result = this.getSettings(data.readString());
				reply.writeNoException();
				writeParcelable(reply, result);
				return true;
			}
			case 12:
			{
				data.enforceInterface(STUB);
				this.clearAll();
				reply.writeNoException();
				return true;
			}
			case 13:
			{
				data.enforceInterface(STUB);
				// Either argument may be null, each behind its own flag; PrivacySettings is read
				// first because it must be written first.
				this.saveSettings((PrivacySettings) readParcelable(data, PrivacySettings.CREATOR), (TraceData) readParcelable(data, TraceData.CREATOR));
				reply.writeNoException();
				return true;
			}
			case 14:
			{
				data.enforceInterface(STUB);
				TraceData result = this.getTrace(data.readString());
				reply.writeNoException();
				writeParcelable(reply, result);
				return true;
			}
			case 15:
			{
				data.enforceInterface(STUB);
				this.setEnabled(data.readString(), data.readInt() != 0);
				reply.writeNoException();
				return true;
			}
			case 16:
			{
				data.enforceInterface(STUB);
				boolean result = this.isBlocked(data.readString());
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case 17:
			{
				data.enforceInterface(STUB);
				long result = this.getLastUpdate(data.readString());
				reply.writeNoException();
				reply.writeLong(result);
				return true;
			}
			case 18:
			{
				data.enforceInterface(STUB);
				this.deleteSettings();
				reply.writeNoException();
				return true;
			}
		}
		// Other codes go to Binder's own handling, which answers the framework's codes and returns
		// false for the rest.
		return super.onTransact(code, data, reply, flags);
	}
}
