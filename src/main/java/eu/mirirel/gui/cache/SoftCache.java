/*
 * Static string-keyed cache that holds values through soft references, so the garbage collector
 * may reclaim them under memory pressure. The most recently put value is also held strongly. All
 * map access is synchronized on the map itself.
 */
package eu.mirirel.gui.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftCache {

	private static Object retained; // strong reference to the most recently put value
	private static final HashMap entries = new HashMap();

	/**
	 * Drops only the strong reference; the soft entries stay in the map.
	 */
	public static void clear() {
		retained = null;
	}

	public static Object get(String key) {
		synchronized (entries) {
			SoftReference reference = (SoftReference) entries.get(key);
			// Returns null both for an unknown key and for a value that has already been
			// reclaimed.
			return (reference != null) ? reference.get() : null;
		}
	}

	public static boolean remove(String key) {
		synchronized (entries) {
			// Any removal drops the strong reference, whichever key that value belonged to.
			if (retained != null) {
				retained = null;
			}
			SoftReference reference = (SoftReference) entries.remove(key);
			if (reference != null) {
				reference.clear();
				return true;
			}
		}
		return false;
	}

	public static void put(String key, Object value) {
		synchronized (entries) {
			entries.put(key, new SoftReference(value));
			// Reading the value back pins it strongly until the next put, remove or clear.
			retained = ((SoftReference) entries.get(key)).get();
		}
	}
}
