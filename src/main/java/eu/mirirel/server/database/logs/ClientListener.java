/*
 * Holds one log client's callback and process name for LogBridge. It watches the callback's binder
 * so that the registration is dropped from the bridge's listeners map when the client process
 * dies. It also forwards log entries to the client over IPC, logging failures through Xposed
 * instead of throwing.
 */
package eu.mirirel.server.database.logs;

import android.os.IBinder;

import de.robv.android.xposed.XposedBridge;

final class ClientListener implements IBinder.DeathRecipient {
	
	final LogBridge bridge;
	
	private final LogListener callback;
	private final String processName;
	
	ClientListener(LogBridge bridge, LogListener callback, String processName) {
		this.bridge = bridge;
		this.callback = callback;
		this.processName = processName;
	}

	public final LogListener getCallback() {
		return callback;
	}

	public final String getProcessName() {
		return processName;
	}

	@Override
	public final void binderDied() {
		XposedBridge.log("LOGBRIDGE:: CLIENT BINDER DIED");
		try {
			bridge.lock.lock();
			// Under the bridge lock, removes whatever listener is mapped to this process; a
			// different listener found there is unlinked too, and this one is unlinked either way,
			// with any error caught and logged.
			ClientListener listener = (ClientListener) bridge.listeners.remove(getProcessName());
			if(listener!=this) {
				listener.getCallback().asBinder().unlinkToDeath(this, 0);
			}
			getCallback().asBinder().unlinkToDeath(this, 0);
		} catch(Throwable t) {
			XposedBridge.log("LOGBRIDGE:: Can't remove receiver for proc: [" + getProcessName() + "]");
			XposedBridge.log(t);
		} finally {
			bridge.unlock();
		}
	}
	
	public final void sendEntry(LogEntry entry) {
		try {
			// Sends a copy made by LogEntry's copy constructor; a failed remote call is logged and
			// swallowed so the caller carries on.
			callback.onLogEntry(new LogEntry(entry));
		} catch (Throwable t) {
			XposedBridge.log("LOGBRIDGE:: ERROR - can't forward log-update (ipc)");
			XposedBridge.log(t);
		}
	}
}
