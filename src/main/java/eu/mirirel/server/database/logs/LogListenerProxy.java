/*
 * Client-side proxy that sends log entries across a binder to a remote LogListener. Each entry is
 * packed into a Parcel under the ILogListener descriptor, with a 1 or 0 flag saying whether an
 * entry follows.
 */
package eu.mirirel.server.database.logs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * Listener proxy
 * 
 *
 */
final class LogListenerProxy implements LogListener {

	private IBinder remote;

	LogListenerProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void onLogEntry(LogEntry log) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("eu.mirirel.server.database.logs.ILogListener");
			if ((log != null)) {
				data.writeInt(1);
				log.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			// The call is one-way with no reply parcel, so it returns without waiting for the
			// receiver.
			this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

}
