/*
 * Writes through android.util.Log only at the levels whose bits are set in a shared flag. setLevel
 * can change the flag at any time.
 */
package eu.mirirel.codec;

import android.util.Log;

/**
 * The app's log. Each level is written only while its bit of the log flag is set: 0x01 error,
 * 0x02 warn, 0x04 info, 0x08 verbose.
 */
public final class Logger {

    /**
     * Volatile, so a level set on one thread is seen by the others. The default 0x03 writes errors
     * and warnings only, and setLevel(0x05) would write errors and info instead.
     */
    private static volatile byte level = 0x03;

    private Logger() {
    }

    public static void setLevel(byte flags) {
        level = flags;
    }

    public static void error(String tag, String message) {
        if ((level & 0x01) != 0) {
            Log.e(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if ((level & 0x02) != 0) {
            Log.w(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if ((level & 0x04) != 0) {
            Log.i(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if ((level & 0x08) != 0) {
            Log.v(tag, message);
        }
    }
}
