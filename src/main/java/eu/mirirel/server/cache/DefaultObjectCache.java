/*
 * Concrete ObjectCache with a public default constructor, since ObjectCache's own constructor is
 * protected.
 */
package eu.mirirel.server.cache;

public class DefaultObjectCache extends ObjectCache {
    private static final String TAG = DefaultObjectCache.class.getSimpleName();
}
