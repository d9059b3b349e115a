/*
 * Formats hook log lines as "tag: message", optionally followed by " process: [name]", and writes
 * them to the Xposed log.
 */
package eu.mirirel.hooks;

import de.robv.android.xposed.XposedBridge;

/**
 * The hooks' log, written through Xposed's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        XposedBridge.log(tag + ": " + message);
    }

    public static void log(String tag, String message, String processName) {
        XposedBridge.log(tag + ": " + message + " process: [" + processName + "]");
    }
}
