/*
 * Base class for receiving LogListener calls over a binder. Subclasses implement onLogEntry, and
 * onTransact unpacks transaction code 1 using the same layout that LogListenerProxy writes.
 * asInterface turns an IBinder into a LogListener for callers.
 */
package eu.mirirel.server.database.logs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * Binder stub for {@link LogListener}
 * 
 *
 */
public abstract class LogListenerStub extends Binder implements LogListener {

	/**
	 * If the binder belongs to a local object in the same process, that object is used directly;
	 * otherwise the binder is wrapped in a proxy. A null binder gives null.
	 */
	public static LogListener asInterface(IBinder obj) {
		if (obj == null)
			return null;

		IInterface iin = obj.queryLocalInterface("eu.mirirel.server.database.logs.ILogListener");

		if (iin != null && iin instanceof LogListener)
			return (LogListener) iin;

		return new LogListenerProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("eu.mirirel.server.database.logs.ILogListener");
				return true;
			}

			case 1: {
				data.enforceInterface("eu.mirirel.server.database.logs.ILogListener");
				LogEntry entry = null;
				// A flag of 0 passes a null entry to onLogEntry.
				if ((0 != data.readInt())) {
					entry = (LogEntry) LogEntry.CREATOR.createFromParcel(data);
				}
				onLogEntry(entry);
				return true;
			}
		}

		// Any other code is handled by the Binder default.
		return super.onTransact(code, data, reply, flags);
	}

}
