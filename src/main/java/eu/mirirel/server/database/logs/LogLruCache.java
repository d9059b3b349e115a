/*
 * LRU map used by LogCache that holds at most 256 process entries, since sizeOf is not overridden,
 * and creates nothing on a miss.
 */
package eu.mirirel.server.database.logs;

import android.util.LruCache;

final class LogLruCache extends LruCache {
	
	final LogCache owner;

	LogLruCache(LogCache owner) {
		super(256);
		this.owner = owner;
	}

	@Override
	protected final Object create(Object key) {
		return null;
	}
}
