/*
 * Holds an app card's values, copied when the card is clicked. release drops the icon loader and
 * the permissions, and keeps the label and version.
 */
package eu.mirirel.gui.cache;

import android.content.pm.ApplicationInfo;

import eu.mirirel.gui.images.ImageLoader;

/**
 * The data of an app card at the moment it was clicked.
 */
public final class CardSnapshot extends CacheEntry {

	private final String processName;
	private ImageLoader iconLoader;
	private final String label;
	private final String versionName;
	private String[] permissions;
	private final String packageName;

	public CardSnapshot(String processName, ImageLoader iconLoader, String label, String versionName,
			String[] permissions, int position, String packageName) {
		this.processName = processName;
		this.iconLoader = iconLoader;
		this.label = label;
		this.versionName = versionName;
		this.permissions = permissions;
		this.packageName = packageName;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getPackageName() {
		// Returns processName, not packageName. packageName is used only to look up the
		// application info.
		return processName;
	}

	@Override
	public String getVersionName() {
		return versionName;
	}

	@Override
	public String[] getPermissions() {
		return permissions;
	}

	@Override
	public ImageLoader getIconLoader() {
		return iconLoader;
	}

	@Override
	public ApplicationInfo getAppInfo() {
		// Looks the package up again on each call and gives null if it has been removed. After
		// release this throws, because the loader is gone.
		return iconLoader.getApplicationInfo(packageName);
	}

	@Override
	public void release() {
		iconLoader = null;
		permissions = null;
	}
}
