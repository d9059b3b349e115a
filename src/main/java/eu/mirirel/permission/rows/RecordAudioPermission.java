/*
 * Maps a record-audio permission onto s_recordaudio in "settings" and i_recordaudio in
 * "interception_info". The public constructor takes the Permission from the caller, and
 * buildValues uses that value to read the mode and interception flag from PrivacySettings.
 * getColumns names the column buildValues fills for each table. It is the only row here placed in
 * the MEDIA category.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class RecordAudioPermission.
 */

public final class RecordAudioPermission  extends DefaultPermissionRow {

    /**
     * Instantiates a new record audio permission.
     *
     * @param row the row
     */
    public RecordAudioPermission(final Permission row) {
        // The caller picks the Permission, which then keys the lookups in buildValues.
        super(row);
    }

    @Override
    public int getColumnCount() {
        // One column in each known table, in step with getColumns.
        return 1;
    }

    @Override
    public String[] getColumns(final String table) {
        // Unknown or null table names give null, so the row is left out for those tables.
        return "settings".equals(table) ? new String[] {
                "s_recordaudio" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_recordaudio" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // Only the column for the named table is put. Other tables return values unchanged.
        if ("settings".equals(table)) {
            values.put("s_recordaudio", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_recordaudio", settings.isIntercepted(permission));
        }
        return values;
    }

    @Override
    public PermissionCategory getCategory() {
        // MEDIA, unlike the messaging and storage rows, which use OTHERS.
        return PermissionCategory.MEDIA;
    }

    @Override
    public float getWeight() {
        return 5f;
    }

}
