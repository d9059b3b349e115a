/*
 * Cached answer for one process and permission; getCachedAction returns value, and a null
 * expiresAt never expires.
 */
package eu.mirirel.server;

public final class CacheEntry {

    public Long expiresAt;
    public Byte value;

    public CacheEntry(Long expiresAt, Byte value) {
        this.expiresAt = expiresAt;
        this.value = value;
    }
}
