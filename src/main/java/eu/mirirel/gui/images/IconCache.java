/*
 * Keeps decoded icons in a memory cache measured in bytes, with a PNG file on disk for each key.
 * When the memory cache drops an icon, the icon is told it is no longer cached, so it can free its
 * bitmap once no view shows it.
 */
package eu.mirirel.gui.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import eu.mirirel.codec.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app icons already decoded: a memory cache of an eighth of the heap, backed by PNG files in a
 * folder of the app's cache directory.
 */
public final class IconCache {

	private static final String TAG = IconCache.class.getSimpleName();

	private final LruCache<String, RecyclingDrawable> memory;
	private final File folder;

	public IconCache(Context context, String name) {
		folder = new File(context.getCacheDir(), name);
		folder.mkdirs();
		// The limit is counted in bytes, because sizeOf returns bitmap bytes. For example, a 64 MB
		// heap gives 8 MB, which holds about 227 icons of 96x96 at 4 bytes per pixel, each 36864
		// bytes.
		memory = new LruCache<String, RecyclingDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, RecyclingDrawable value) {
				return value.getBitmap().getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, RecyclingDrawable oldValue, RecyclingDrawable newValue) {
				// Called on eviction, on replacement by put and on evictAll. The old drawable is
				// marked uncached, and it recycles its bitmap only if no view shows it.
				oldValue.setCached(false);
			}
		};
	}

	synchronized RecyclingDrawable get(String key) {
		return memory.get(key);
	}

	/** The icon stored on disk, or null. */
	Bitmap read(String key) {
		File file = fileOf(key);
		// This read is not synchronized, so decoding from disk doesn't block get and put.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	synchronized void put(String key, RecyclingDrawable drawable) {
		memory.put(key, drawable);
		File file = fileOf(key);
		// An existing file is never overwritten, so the disk copy stays as it was first written.
		if (!file.exists()) {
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality of 100 has no effect. The stream is closed
					// even when compress throws.
					drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// If the write fails, the icon stays in memory and only its disk copy is missing.
				Logger.error(TAG, "put - can't store the icon of [" + key + "]: " + e);
			}
		}
	}

	/** Drops the memory cache; the files stay. */
	synchronized void clearMemory() {
		memory.evictAll();
	}

	private File fileOf(String key) {
		// Replaces path separators in the key, so a key can't create or reach subfolders.
		return new File(folder, key.replace(File.separatorChar, '_') + ".png");
	}
}
