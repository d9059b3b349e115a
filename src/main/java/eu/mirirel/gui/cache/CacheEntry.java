/*
 * Defines the data that a cached app entry must give, and records when the entry was last used.
 */
package eu.mirirel.gui.cache;

import android.content.pm.ApplicationInfo;

import eu.mirirel.gui.images.ImageLoader;

/**
 * An app's data handed from its card to the screen the card opens, through SoftCache.
 */
public abstract class CacheEntry extends CacheBase {

	/**
	 * Set to the creation time in milliseconds, then updated by touch.
	 */
	private long lastAccess = System.currentTimeMillis();

	public abstract String getLabel();

	/** The app's process name: the key of its settings and logs. */
	public abstract String getPackageName();

	public abstract String getVersionName();

	/** The permissions the app's manifest requests. */
	public abstract String[] getPermissions();

	public abstract ImageLoader getIconLoader();

	public abstract ApplicationInfo getAppInfo();

	/** Marks the entry as used now. */
	public final void touch() {
		lastAccess = System.currentTimeMillis();
	}


	/** Drops what the entry holds. */
	public abstract void release();
}
