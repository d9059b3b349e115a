/*
 * Holds RequestData in an LRU store of up to 2048 entries keyed by package|order strings, and
 * every method that changes it synchronizes on the store. keys lists each stored key, and
 * persistentKeys lists those whose data was marked default-privacy-mode when it was put. Whenever
 * an entry leaves the store, RequestDataCacheStore clears the data's strings and removes the key
 * from these lists. Entries can be dropped by package tag, by the persistent mark, or all at once.
 */
package eu.mirirel.server.cache;

import android.text.TextUtils;
import android.util.LruCache;

import eu.mirirel.server.RequestData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RequestDataCache {
    private static final String TAG = RequestDataCache.class.getSimpleName();
    private LruCache cache;

    List keys = new ArrayList();

    List persistentKeys = new ArrayList();

    public RequestDataCache() {
        super();

        this.cache = new RequestDataCacheStore(this);
    }

    /**
     * Reads without the cache monitor, relying on LruCache to guard its own map.
     */
    public final RequestData getRequest(String key) {
        return (RequestData) this.cache.get(key);
    }

    public final void putRequest(String key, RequestData data) {
        synchronized (this.cache) {
            // Both lists get the key before put. On a replacement, entryRemoved then removes the
            // extra copy that the old entry left behind.
            if (key != null && !key.isEmpty() && data != null) {
                if (data.isDefaultPrivacyModeObject())
                    this.persistentKeys.add(key);

                this.keys.add(key);
                this.cache.put(key, data);
            }
        }
    }

    private void removeRequest(String key) {
        synchronized (this.cache) {
            if (key != null && !key.isEmpty())
                this.cache.remove(key);
        }
    }

    public final void removeByTag(String tag) {
        synchronized (this.cache) {
            if (tag != null && !tag.isEmpty()) {
                List list = new ArrayList();

                for (int i = 0; i < this.keys.size(); ++i) {
                    String key = (String) this.keys.get(i);
                    // Example: tag "com.app" removes "com.app|3" but not "com.apple|3". The dot
                    // and the pipe are quoted, so they match literally.
                    if (Pattern.compile("^" + Pattern.quote(tag + "|")
                            , Pattern.CASE_INSENSITIVE).matcher(key).find())
                        list.add(key);
                }

                for (String aList : (List<String>) list) {
                    this.removeRequest(aList);
                }

                list.clear();
            }
        }
    }

    public final void clearPersistent() {
        synchronized (this.cache) {
            // Iterates over a copy because each removal fires entryRemoved, which changes
            // persistentKeys.
            List tempPersistent = new ArrayList(this.persistentKeys);

            for (int i = 0; i < tempPersistent.size(); ++i)
                this.removeRequest((String) tempPersistent.get(i));

            tempPersistent.clear();
            this.persistentKeys.clear();
        }
    }

    public final void clear() {
        synchronized (this.cache) {
            this.cache.evictAll();
            this.keys.clear();
        }
    }

    /**
     * Example: "com.app" with order 3 gives "com.app|3". A null or empty package gives a key that
     * putRequest ignores.
     */
    public static String buildKey(String packageName, short order) {
        StringBuilder builder = new StringBuilder();

        if (packageName != null && !TextUtils.isEmpty(packageName))
            builder.append(packageName).append('|').append(String.valueOf(order));

        return builder.toString();
    }
}
