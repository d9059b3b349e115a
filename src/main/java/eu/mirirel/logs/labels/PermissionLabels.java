/*
 * Caches the permission labels and mode names from string array resources in static fields shared
 * by the whole process. Labels are indexed by permission ordinal, which is how the label
 * comparator reads them.
 */
package eu.mirirel.logs.labels;

import android.content.Context;

import eu.mirirel.R;

public final class PermissionLabels {
    public static String[] labels;
    public static String[] modes;

    public static void load(Context context) {
        // Resources are read only while both arrays are still null or empty, so later calls keep
        // the arrays loaded first.
        if ((labels == null || labels.length <= 0) && (modes == null || modes.length <= 0)) {
            labels = context.getResources().getStringArray(R.array.permission_labels);
            modes = context.getResources().getStringArray(R.array.permission_modes);
        }
    }

    public static boolean isEmpty() {
        if (labels == null || labels.length <= 0) {
            return true;
        }
        return false;
    }
}
