/*
 * Decides whether a path refers to external storage by searching it for any of three
 * case-insensitive patterns.
 */
package eu.mirirel.hooks.storage;

import android.os.Environment;

import java.util.regex.Pattern;

public final class StoragePathMatcher {

	private static final Pattern EMULATED_PATTERN = Pattern.compile("emulated/\\d", Pattern.CASE_INSENSITIVE);
	private static final Pattern SDCARD_PATTERN = Pattern.compile("sdcard", Pattern.CASE_INSENSITIVE);
	private static final Pattern EXTERNAL_PATTERN = Pattern.compile(Environment.getExternalStorageDirectory().getAbsolutePath(), Pattern.CASE_INSENSITIVE);

	/**
	 * Uses find, so a match anywhere in the string counts: "/storage/emulated/0/DCIM" matches the
	 * first pattern and "/mnt/SDCard/x" the second. A null path throws NullPointerException from
	 * matcher.
	 */
	public static final boolean matches(final String path) {
		return EMULATED_PATTERN.matcher(path).find() || SDCARD_PATTERN.matcher(path).find() || EXTERNAL_PATTERN.matcher(path).find();
	}	
}
