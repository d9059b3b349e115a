package eu.mirirel.server.database.logs;

import android.util.LruCache;

import de.robv.android.xposed.XposedBridge;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cache to temporarily keep inserted entries and order them,
 * if multiple entries were inserted per each process.
 * Will non-blocking flush the entries to the database, in case
 * the insert-dataset exceed a predefined value.
 *  
 *
 */
public class LogCache implements UpdateListener {
	
	private static final String TAG = LogCache.class.getSimpleName();
	
	private final ReentrantLock lock = new ReentrantLock(true);

	private AtomicBoolean updating = new AtomicBoolean(false);
	
	/**
	 * Maps a process name to a LinkedList of its entries in insertion order.
	 */
	private LruCache cache;
	/**
	 * Entries added since the last flush, across all processes. Reaching 1024 triggers a flush.
	 */
	private int pendingCount;
	private SnapshotSink listener;
	
	/**
	 * Constructor
	 * @param database The interface to be used, to insert a snapshot into the database.
	 */
	public LogCache(SnapshotSink database) {
		this.pendingCount = 0;
		this.listener = database;
		this.cache = new LogLruCache(this);
	}
	
	/**
	 * Tries to put the entry into the cache.
	 * Depending on the capacity, will force a flush.
	 * @return the created entry, or null if it couldn't be handled
	 */
	public final LogEntry put(String processName, String from, byte privacyMode, boolean hidden, String customData, int permissionID) {
		LogEntry entry = null;
		
		try {
			lock.lock();
			
			// Existing lists are appended in place, so only a new list needs cache.put.
			LinkedList logs = (LinkedList) cache.get(processName);
			boolean added = false;
			if(logs==null) {
				logs = new LinkedList();
				added = true;
			}
			entry = new LogEntry(processName, from, System.currentTimeMillis(), privacyMode, hidden, customData, permissionID);
			logs.add(entry);
			// Counted before maybeFlush, so the 1024th entry itself triggers the flush.
			pendingCount++;
			//If not already in the cache, add the logs to cache
			if(added) {
				cache.put(processName, logs);
			}
			maybeFlush(false);
		} catch(Throwable t) {
			XposedBridge.log("LOGCACHE:: can't handle put for key: [" + processName + "]");
			XposedBridge.log(t);
		} finally {
			unlock();
		}
		
		return entry;
	}
	
	/**
	 * To manually force a database update.
	 */
	public final void forceFlush() {
		try {
			lock.lock();
			maybeFlush(true);
		} catch(Throwable t) {
			XposedBridge.log("LOGCACHE:: Something went wrong during the manually update-trigger.");
			XposedBridge.log(t);
		} finally {
			unlock();
		}
	}
	
	public final boolean isUpdating() {
		return updating.get();
	}
	
	private void maybeFlush(boolean forced) {
		// Only one flush runs at a time. updating stays true until onUpdateSuccess or
		// onUpdateFailure. Until then, entries keep piling up past 1024 and forced flushes are
		// skipped.
		if(!updating.get() && (forced || pendingCount >= 1024)) {
			updating.set(true);
			Map snapshot = cache.snapshot();
			// The snapshot keeps the lists while the cache is emptied, so new puts start fresh
			// lists.
			cache.evictAll();
			pendingCount = 0;
			listener.persistSnapshot(snapshot);
		}
	}

	private void unlock() {
		try {
			lock.unlock();
		} catch(Throwable t) {
			XposedBridge.log(t);
		}
	}

	@Override
	public final void onUpdateSuccess() {
		updating.set(false);
	}
	
	@Override
	public final void onUpdateFailure() {
		// The failed snapshot is not re-queued. The next flush covers only entries added since.
		updating.set(false);
		XposedBridge.log("LOGCACHE:: something went wrong during the update of the database.");
	}
}
