/*
 * Frees an icon's bitmap once it is both off screen and out of the cache. Views report being shown
 * or hidden through setDisplayed, and IconCache reports removal through setCached. Either call
 * frees the bitmap when both conditions hold.
 */
package eu.mirirel.gui.images;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An icon drawable that counts the views showing it; its bitmap is freed once no view shows it and
 * the cache has dropped it.
 */
public final class RecyclingDrawable extends BitmapDrawable {

	private int displayCount;
	/**
	 * Starts true because each drawable is made to be put in the cache.
	 */
	private boolean cached = true;

	public RecyclingDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	public synchronized void setDisplayed(boolean displayed) {
		// Calls must be paired. For example, if the icon is shown in two views (count 2) and then
		// evicted, it is kept; once both views report false, the count is 0 and the bitmap is
		// recycled.
		displayCount += displayed ? 1 : -1;
		recycleIfUnused();
	}

	synchronized void setCached(boolean inCache) {
		cached = inCache;
		recycleIfUnused();
	}

	private void recycleIfUnused() {
		// The isRecycled check means that a later call, after the bitmap is freed, doesn't recycle
		// it a second time.
		if (displayCount <= 0 && !cached && getBitmap() != null && !getBitmap().isRecycled()) {
			getBitmap().recycle();
		}
	}
}
