package eu.mirirel.server.cache;

import android.util.LruCache;

import eu.mirirel.server.RequestData;

final class RequestDataCacheStore extends LruCache {
    final RequestDataCache owner;

    RequestDataCacheStore(RequestDataCache serv) {
        super(2048);

        this.owner = serv;
    }

    /**
     * Clears the strings of the outgoing RequestData, then drops the key from the key list, and
     * from the persistent list only for the persistent mark the outgoing data was put with.
     */
    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        RequestData data = (RequestData) oldValue;
        if (data != null) {
            data.clearStrings();
        }

        this.owner.keys.remove(key);
        if (data != null && data.isDefaultPrivacyModeObject())
            this.owner.persistentKeys.remove(key);
    }
}
