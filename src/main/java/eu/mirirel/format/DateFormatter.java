/*
 * Formats a millisecond timestamp as the date in the device's date setting, followed by a comma
 * and the time in medium style for the default locale.
 */
package eu.mirirel.format;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public final class DateFormatter {

    public static String formatDateTime(Context context, long timeInMillis) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM);
        Date date = new Date(timeInMillis);
        return dateFormat.format(date) + ", " + timeFormat.format(date);
    }
}
