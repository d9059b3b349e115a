/*
 * Stores, in the "oneshot" shared preferences, a boolean per message id under its decimal string
 * key, and maps ids to their message string resources.
 */
package eu.mirirel.gui.dialogs.oneshot;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import eu.mirirel.R;

public class OneShotPreferences {
	private static final String TAG = OneShotPreferences.class.getSimpleName();
	
	public static final int[] addonIds = { 2 };
	public static final SparseIntArray addonMessages = new SparseIntArray();
	static {
		// Every id in addonIds needs an entry here, as SparseIntArray.get returns 0 for a missing
		// key.
		addonMessages.append(2, R.string.news_addon_location_picker_released);
	}

	public static final boolean shouldShow(Context context, int addonId) {
		SharedPreferences preferences = context.getSharedPreferences("oneshot", 0);
		// Defaults to true, so an id never suppressed is shown.
		return preferences.getBoolean(String.valueOf(addonId), true);
	}

	public static final void setDontShowAgain(Context context, int addonId) {
		SharedPreferences.Editor preferences = context.getSharedPreferences("oneshot", 0).edit();
		preferences.putBoolean(String.valueOf(addonId), false);
		preferences.commit();
	}
}
