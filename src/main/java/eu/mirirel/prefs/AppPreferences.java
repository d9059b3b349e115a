/*
 * Reads and writes one int-backed flag in a private preferences file, and narrows it to a byte on
 * read.
 */
package eu.mirirel.prefs;

import android.content.Context;

/**
 * The app's own stored flags.
 */
public final class AppPreferences {

    private static final String PREFS_NAME = "apref";
    private static final String KEY_LOG_FLAG = "log_flag";
    private static final int LOG_FLAG_DEFAULT = 0x03;

    private AppPreferences() {
    }

    public static byte getLogFlag(Context context) {
        // The cast keeps only the low eight bits, so any stored value outside -128..127 wraps.
        return (byte) context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_LOG_FLAG, LOG_FLAG_DEFAULT);
    }

    public static void setLogFlag(Context context, Byte flag) {
        // commit writes synchronously, so the value is stored before this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_LOG_FLAG, flag).commit();
    }
}
