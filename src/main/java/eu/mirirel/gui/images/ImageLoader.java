/*
 * Gets each app's icon at a fixed width and height. It looks first in memory, then on disk, then
 * draws the icon from the package manager into a new bitmap, and stores every new icon in the
 * IconCache. loadImage does this work on the shared executor and sets the result on the UI thread.
 * init or setImageCache must run before any load, or the cache calls throw.
 */
package eu.mirirel.gui.images;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import eu.mirirel.executor.TaskExecutor;

/**
 * Loads the apps' icons, scaled to the card icon size, off the UI thread into image views, through
 * an IconCache.
 */
public final class ImageLoader {

	private final Context context;
	private final int width;
	private final int height;
	/**
	 * Bound to the main looper, so posted results reach the views on the UI thread whatever thread
	 * built this loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IconCache cache;
	/**
	 * Volatile, because the UI thread sets it while worker threads read it.
	 */
	private volatile boolean exitTasksEarly;

	public ImageLoader(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public void setImageCache(IconCache cache) {
		this.cache = cache;
	}

	/** Makes a cache of its own if none was set. */
	public void init() {
		if (cache == null) {
			cache = new IconCache(context, "icon_cache");
		}
	}

	/** While true, pending loads stop before they decode. */
	public void setExitTasksEarly(boolean exitEarly) {
		exitTasksEarly = exitEarly;
	}

	public void flushCache() {
		cache.clearMemory();
	}

	public void closeCache() {
		// Like flushCache, this only clears memory; the disk files stay.
		cache.clearMemory();
	}

	/** Shows the icon of the package in the view, at once if it is cached, else once loaded. */
	public void loadImage(final String packageName, final ImageView view) {
		RecyclingDrawable cached = cache.get(packageName);
		if (cached != null) {
			view.setImageDrawable(cached);
			return;
		}
		// The tag marks which package this view is waiting for. A reused list row that is bound to
		// another package meanwhile won't take this icon.
		view.setTag(packageName);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Checked once, before loading; a load that has already started still finishes.
				if (exitTasksEarly) {
					return;
				}
				final RecyclingDrawable icon = loadDrawable(packageName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (icon != null && packageName.equals(view.getTag())) {
							view.setImageDrawable(icon);
						}
					}
				});
			}
		});
	}

	/** The application's icon at the card icon size. */
	public Drawable loadIcon(ApplicationInfo info) {
		RecyclingDrawable icon = loadDrawable(info.packageName);
		// This runs on the caller's thread. The package manager's own icon is used only when
		// loadDrawable finds no application info for this package.
		return icon != null ? icon : info.loadIcon(context.getPackageManager());
	}

	/** The application's info, or null when the package is gone. */
	public ApplicationInfo getApplicationInfo(String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private RecyclingDrawable loadDrawable(String packageName) {
		RecyclingDrawable icon = cache.get(packageName);
		if (icon != null) {
			return icon;
		}
		Bitmap bitmap = cache.read(packageName);
		// A bitmap read from disk is used as stored. Only an icon taken from the package manager
		// is drawn into a width by height bitmap, so a non-square icon is stretched to fit.
		if (bitmap == null) {
			ApplicationInfo info = getApplicationInfo(packageName);
			if (info == null) {
				return null;
			}
			Drawable drawable = info.loadIcon(context.getPackageManager());
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(bitmap));
		}
		icon = new RecyclingDrawable(context.getResources(), bitmap);
		// A new icon goes into memory, and onto disk if it isn't there yet. If two loads of the
		// same package race, the second put replaces the first, and the first is marked uncached.
		cache.put(packageName, icon);
		return icon;
	}
}
