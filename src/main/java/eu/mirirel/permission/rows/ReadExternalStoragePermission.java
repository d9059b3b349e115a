/*
 * Maps a read-external-storage permission onto s_read_external_storage in "settings" and
 * i_external_storage in "interception_info". The two column names differ in more than their
 * prefix, so getColumns and buildValues must keep the same spelling for each table. The public
 * constructor takes the Permission from the caller, and that value keys the PrivacySettings
 * lookups. Other behaviour comes from DefaultPermissionRow.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class ReadExternalStoragePermission.
 */

public final class ReadExternalStoragePermission  extends DefaultPermissionRow {

    /**
     * Instantiates a new read external storage permission.
     *
     * @param row the row
     */
    public ReadExternalStoragePermission(final Permission row) {
        // Whatever Permission is passed becomes the key read in buildValues. Nothing here checks
        // it.
        super(row);
    }

    @Override
    public int getColumnCount() {
        // One column in each of the two known tables.
        return 1;
    }

    @Override
    public String[] getColumns(final String table) {
        // Note the interception column is i_external_storage, not i_read_external_storage. Unknown
        // tables give null.
        return "settings".equals(table) ? new String[] {
                "s_read_external_storage" } : "interception_info"
                        .equals(
                                table) ? new String[] { "i_external_storage" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // Each column name here must match getColumns exactly. Other tables leave values
        // unchanged.
        if ("settings".equals(table)) {
            values.put("s_read_external_storage", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_external_storage", settings.isIntercepted(permission));
        }
        return values;
    }

    @Override
    public PermissionCategory getCategory() {
        return PermissionCategory.OTHERS;
    }

    @Override
    public float getWeight() {
        return 2f;
    }

}
