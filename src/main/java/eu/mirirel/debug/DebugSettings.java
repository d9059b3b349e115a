/*
 * Reads debug options from the app's stored preferences.
 */
package eu.mirirel.debug;

import android.content.Context;

import eu.mirirel.prefs.AppPreferences;

/**
 * Debug options of the app.
 */
public final class DebugSettings {

    private DebugSettings() {
    }

    /** The log level the app starts with: the stored log flag. */
    public static byte getLogLevel(Context context) {
        return AppPreferences.getLogFlag(context);
    }
}
