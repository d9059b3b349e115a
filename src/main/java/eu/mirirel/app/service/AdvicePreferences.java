/*
 * Reads the advice switch from the default shared preferences.
 */
package eu.mirirel.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AdvicePreferences {
    public static final boolean isAdviceEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset key yields true, so advice is on until the user turns it off.
        boolean advice = prefs.getBoolean("pref_ui_advice", true);
        return advice;
    }
}
