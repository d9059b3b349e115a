/*
 * Reads whether the licence was accepted from a private shared-preferences file.
 */
package eu.mirirel.eula;

import android.content.Context;
import android.content.SharedPreferences;

public final class EulaPreferences {

    private static final String PREFS_NAME = "epref";
    private static final String KEY_CONFIRMED = "accepted";
    private static final boolean EULA_STATE_DEFAULT = false;

    public static final boolean isAccepted(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A value that was never written reads as false, so a fresh install counts as not
        // accepted.
        return preferences.getBoolean(KEY_CONFIRMED, EULA_STATE_DEFAULT);
    }
}
