package eu.mirirel.server.database.logs;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 
 * Binder listener for log entries
 * 
 *
 */
public interface LogListener extends IInterface {
	
	/**
	 * The entry may be null; the stub passes null when the flag int is 0.
	 */
	void onLogEntry(LogEntry log) throws RemoteException;
	
}
