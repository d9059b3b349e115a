/*
 * LRU store of at most 2048 entries. Whenever an entry is evicted, replaced or removed, it deletes
 * that entry's key from the owner's key list.
 */
package eu.mirirel.server.cache;

import android.util.LruCache;

final class ObjectCacheStore extends LruCache {
    final ObjectCache owner;

    ObjectCacheStore(ObjectCache serv) {
        super(2048);

        this.owner = serv;
    }

    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        this.owner.keys.remove(key);
    }
}
