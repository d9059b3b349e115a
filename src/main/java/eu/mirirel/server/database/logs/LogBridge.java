/*
 * Routes permission-request log entries from RequestData through LogThrottle into a LogCache,
 * which batches them and hands snapshots to a LogDatabase. The database reports back through
 * UpdateListener; the bridge relays that to the cache and wakes any thread waiting in
 * getLogEntries. Clients register one LogListener per process name, and each newly cached entry
 * for that process is pushed to it at once. The listeners map is shared with ClientListener,
 * guarded by the fair lock, and released through unlock(), which swallows errors.
 */
package eu.mirirel.server.database.logs;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.app.data.Permission;
import eu.mirirel.server.RequestData;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton bridge between the log clients, the log cache and the log database.
 */
public class LogBridge implements UpdateListener {

	private static final String TAG = LogBridge.class.getSimpleName();
	
	//Singleton pattern for entry control into the bridge
	private static LogBridge instance; 
	
	private LogDatabase store;
	private LogCache cache;
	private Thread waitingThread;
	
	private String prefix, suffix;
	
	/**
	 * Maps process name to ClientListener; registerListener keeps it to at most one listener per
	 * process.
	 */
	HashMap listeners;
	
	/**
	 * Fair lock guarding the listeners map in register, unregister, storeEntry and
	 * ClientListener.binderDied.
	 */
	final ReentrantLock lock = new ReentrantLock(true);
	
	private LogBridge(Context context) {
		store = new LogDatabase(context, this);
		cache = new LogCache(store);
		listeners = new HashMap();
	}
	
	/**
	 * Creates the instance on first call with that context; later calls return it and ignore their
	 * context.
	 */
	public static final LogBridge getInstance(Context context) {
		if(instance==null) {
			instance = new LogBridge(context);
		}
		return instance;
	}
	
	/**
	 * Text placed before the latitude and before the longitude when getLogEntries formats location
	 * entries.
	 */
	public final void setLabels(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}
	
	/**
	 * Forces a flush so cached entries reach the database, blocks until a database callback
	 * unparks this thread or 4.5 seconds pass, sleeps another half second, then reads the stored
	 * logs for the process.
	 */
	public final List getLogEntries(String processName) {
		// store waiting thread, to leave this method
		// when the db-update was a success or a failure.
		waitingThread = Thread.currentThread();
		// flush cache immediately on client-request
		if(!cache.isUpdating()) {
			cache.forceFlush();
		}
		// wakeWaiter, called from onUpdateSuccess and onUpdateFailure, releases this park early;
		// parkUntil may also return without being unparked.
		LockSupport.parkUntil(System.currentTimeMillis() + 4500);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// Don't bother about it
		}
		List data = store.getLogs(processName);
		LogEntry logEntry;
		String location;
		for(int i=0; i<data.size(); i++) {
			logEntry = (LogEntry) data.get(i);
			if(logEntry.isLocationBased()) {
				String[] coords = null;
				location = logEntry.getReturnValue();
				// handleRequest stores locations as "lat|lng"; e.g. "48.1|11.5" becomes prefix + "
				// 48.1 " + suffix + " 11.5".
				if(location!=null && !TextUtils.isEmpty(location)) {
					coords = new String[2];
					coords[0] = location.substring(0, location.indexOf("|"));
					coords[1] = location.substring(location.indexOf("|")+1, location.length());
				}
				if(coords!=null) {
					logEntry.setReturnValue(prefix + " " + coords[0] + " " + suffix + " " + coords[1]);
				}
			}
		}
		return data;
	}
	
	public final void registerListener(LogListener receiver, String targetedProcess) {
		try { 
			lock.lock();
			// A second registration for the same process is logged and rejected, leaving the
			// existing listener in place.
			if(listeners.get(targetedProcess)!=null) {
				XposedBridge.log("LOGBRIDGE:: ILLEGAL-STATE, no listener dupes allowed per each process. Abort operation.");
				return;
			}
			ClientListener listener = new ClientListener(this, receiver, targetedProcess);
			IBinder binder = listener.getCallback().asBinder();
			// Death is linked before the map insert, so a failure here is caught and the listener
			// is never added.
			binder.linkToDeath(listener, 0);
			listeners.put(targetedProcess, listener);
		} catch(Throwable t) {
			XposedBridge.log("LOGBRIDGE:: Can't register receiver for proc: [" + targetedProcess + "]");
			XposedBridge.log(t);
		} finally {
			unlock();
		}
	}
	
	public final void unregisterListener(String processName) {
		try {
			lock.lock();
			// Any failure here, including no listener being mapped for the name, is caught and
			// logged.
			ClientListener listener = (ClientListener) listeners.remove(processName);
			IBinder binder = listener.getCallback().asBinder();
			binder.unlinkToDeath(listener, 0);
		} catch(Throwable t) {
			XposedBridge.log("LOGBRIDGE:: (String param) Can't remove receiver for proc: [" + processName + "]");
			XposedBridge.log(t);
		} finally {
			unlock();
		}
	}
	
	public final void handleRequest(RequestData requestData, String from) {
		String location;
		short permissionId = requestData.getPermId();
		// Location permissions store the coordinates joined as "lat|lng" with hidden true, or null
		// when either coordinate is missing; other permissions store the request's custom data
		// with hidden false.
		if(Permission.fromId(permissionId).getCategory().isLocation()) {
			String lat = requestData.getLatitude();
			String lng = requestData.getLongitude();
			if(lat!=null && lng!=null) {
				location = lat + "|" + lng;
			} else {
				location = null;
			}
			storeEntry(requestData.getProcessName(),
					from, 
					requestData.getPrivacyMode(), 
					true,
					location,
					permissionId);
		} else {
			storeEntry(requestData.getProcessName(), 
					from, 
					requestData.getPrivacyMode(),
					false,
					requestData.getCustomData(),
					permissionId);
		}
	}
	
	public final void storeEntry(String processName, 
									String from, 
									byte privacyMode, 
									boolean hidden,
									int permissionID) {
		storeEntry(processName, from, privacyMode, hidden, null, permissionID);
	}
	
	/**
	 * Throttled process and permission pairs are dropped; otherwise the entry is cached and, if
	 * the cache returned it, pushed to the process's listener, with the lock held only for the
	 * lookup so the IPC call runs outside it.
	 */
	private void storeEntry(String processName, String from, byte privacyMode, boolean hidden, String customData, int permissionID) {
		if(!LogThrottle.isThrottled(processName, permissionID)) {
			LogEntry notifyEntry = cache.put(processName, from, privacyMode, hidden, customData, permissionID);
			
			if(notifyEntry!=null) {
				lock.lock();
				ClientListener registredListener = (ClientListener) listeners.get(processName);
				unlock();
				if(registredListener!=null) {
					registredListener.sendEntry(notifyEntry);
				}
			}
		}
	}
	
	@Override
	public final void onUpdateSuccess() {
		// The waiter is woken before the cache clears its updating flag.
		wakeWaiter();
		cache.onUpdateSuccess();
	}

	@Override
	public final void onUpdateFailure() {
		wakeWaiter();
		cache.onUpdateFailure();
	}
	
	private void wakeWaiter() {
		if(waitingThread!=null) {
			LockSupport.unpark(waitingThread);
			waitingThread = null;
		}
	}

	/**
	 * Swallows errors such as releasing a lock this thread does not hold.
	 */
	final void unlock() {
		try {
			lock.unlock();
		} catch (Throwable ex) {
		}
	}
	
	/* 	Flushes the cache and drops all registered listeners. */
	public final void reset() {
		// Keys are copied to an array first because unregisterListener removes from the map inside
		// the loop.
		cache.forceFlush();
		Set stringSet = listeners.keySet();
		String[] keys = (String[]) stringSet.toArray(new String[stringSet.size()]);
		for(int i=0; i<keys.length; i++) {
			unregisterListener(keys[i]);
		}
		listeners.clear();
		stringSet.clear();
	}
}
