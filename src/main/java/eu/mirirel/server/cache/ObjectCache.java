/*
 * Keeps objects in an LRU store of up to 2048 entries, keyed by the pipe-separated strings that
 * buildKey makes, and takes one fair ReentrantLock for each access. A parallel list of keys makes
 * removal by key prefix possible. The store's entryRemoved callback deletes a key from that list
 * whenever its entry is evicted, replaced or removed, so the list tracks the store.
 */
package eu.mirirel.server.cache;

import android.text.TextUtils;
import android.util.LruCache;

import eu.mirirel.codec.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class ObjectCache {

    private static final String TAG = ObjectCache.class.getSimpleName();
    protected final StringBuilder builder = new StringBuilder();
    protected LruCache cache;
    protected ReentrantLock lock;
    /**
     * Mirror of the store's keys, read by removeByTag. It is written by putObject and by
     * ObjectCacheStore.entryRemoved.
     */
    protected List keys;

    protected ObjectCache() {
        this.cache = new ObjectCacheStore(this);
        this.lock = new ReentrantLock(true);
        this.keys = new ArrayList();
    }

    public final Object getObject(String key) {
        Object cacheObject = null;

        try {
            this.lock.lock();
            cacheObject = this.cache.get(key);
        } catch (Exception caught) {
            caught.printStackTrace();
            Logger.info(TAG, "got exception while trying to get object from cache.");
        } finally {
            this.lock.unlock();
        }

        return cacheObject;
    }

    public final void putObject(String key, Object cacheObject) {
        // Null or empty keys and null values are ignored without error.
        if (key != null && !TextUtils.isEmpty(key) && cacheObject != null) {
            try {
                this.lock.lock();
                // put comes first: replacing a key fires entryRemoved, which drops the old key
                // from keys, and the add then records the key exactly once.
                this.cache.put(key, cacheObject);
                this.keys.add(key);
            } catch (Exception caught) {
                caught.printStackTrace();
                Logger.info(TAG, "got exception while put object: [" + cacheObject.toString() + "] into the cache");
            } finally {
                this.lock.unlock();
            }
        }
    }

    private boolean removeObject(String key) {
        boolean removed = false;
        if (key != null && !TextUtils.isEmpty(key)) {
            try {
                this.lock.lock();
                Object cacheObject = this.cache.remove(key);
                removed = cacheObject != null;
            } catch (Exception caught) {
                caught.printStackTrace();
                Logger.info(TAG, "got exception trying to delete object with key: " + "[" + key + "] from cache");
            } finally {
                this.lock.unlock();
            }
        }

        return removed;
    }

    public final void removeByTag(String tag) {
        // Tags made only of digits are skipped.
        if (tag != null && !TextUtils.isDigitsOnly(tag)) {
            try {
                this.lock.lock();
                List list = new ArrayList();

                // Matching keys are collected first because removeObject fires entryRemoved, which
                // changes keys during the scan. Example: tag "com.app" matches "com.app|10|" but
                // not "com.apple|10|", and case is ignored.
                for (int i = 0; i < this.keys.size(); ++i) {
                    String key = (String) this.keys.get(i);
                    if (Pattern.compile("^" + Pattern.quote(tag + "|")
                            , Pattern.CASE_INSENSITIVE).matcher(key).find()) {
                        list.add(key);
                    }
                }

                for (String aList : (List<String>) list) {
                    // removeObject takes the lock again while this method already holds it, which
                    // ReentrantLock allows.
                    this.removeObject(aList);
                }

                list.clear();
            } catch (Exception caught) {
                caught.printStackTrace();
                Logger.info(TAG, "got exception trying to remove all objects where the key " + "containts the tag: [" + tag + "]");
            } finally {
                this.lock.unlock();
            }
        }

    }

    public final void clear() {
        try {
            this.lock.lock();
            this.cache.evictAll();
            // evictAll already empties keys through entryRemoved; clearing keys here also drops
            // anything left over.
            this.keys.clear();
        } catch (Exception caught) {
            caught.printStackTrace();
            Logger.info(TAG, "got exception trying clear the cache");
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Null elements are skipped; each element ends with "|". Example: {"com.app", 10} gives
     * "com.app|10|".
     */
    public static String buildKey(Object[] objects) {
        StringBuilder builder = new StringBuilder();
        if (objects != null && objects.length > 0) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] != null)
                    builder.append(String.valueOf(objects[i])).append('|');
            }
        }

        return builder.toString();
    }
}
