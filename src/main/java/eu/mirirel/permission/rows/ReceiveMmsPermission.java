/*
 * Maps a receive-MMS permission onto s_receivemms in "settings" and i_receivemms in
 * "interception_info". The public constructor takes the Permission from the caller, and
 * buildValues uses that value to read the mode and interception flag from PrivacySettings.
 * getColumns reports the column that buildValues fills for each table. Remaining behaviour is
 * inherited from DefaultPermissionRow.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class ReceiveMmsPermission.
 */

public final class ReceiveMmsPermission  extends DefaultPermissionRow {

    /**
     * Instantiates a new receive MMS permission.
     *
     * @param row the row
     */
    public ReceiveMmsPermission(final Permission row) {
        // The caller decides which Permission this row stands for. It is the key read in
        // buildValues.
        super(row);
    }

    @Override
    public int getColumnCount() {
        // One column in each known table.
        return 1;
    }

    @Override
    public String[] getColumns(final String table) {
        // Any other or null table name gives null, so no column is reported.
        return "settings".equals(table) ? new String[] {
                "s_receivemms" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_receivemms" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // Mode goes to settings and the interception flag to interception_info. Unknown tables
        // leave values untouched.
        if ("settings".equals(table)) {
            values.put("s_receivemms", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_receivemms", settings.isIntercepted(permission));
        }
        return values;
    }

    @Override
    public PermissionCategory getCategory() {
        return PermissionCategory.OTHERS;
    }

    @Override
    public float getWeight() {
        return 4f;
    }

}
