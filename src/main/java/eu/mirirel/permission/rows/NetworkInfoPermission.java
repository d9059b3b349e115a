/*
 * Maps a network-info permission onto s_networkinfo in "settings" and i_networkinfo in
 * "interception_info". Unlike most sibling rows, the constructor is public and takes the
 * Permission from the caller, so the creator chooses which enum value this row represents.
 * buildValues writes the same column that getColumns reports for each table. The row is placed in
 * the LOCATION category.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class NetworkInfoPermission.
 */

public final class NetworkInfoPermission  extends DefaultPermissionRow {

    /**
     * Instantiates a new network info permission.
     *
     * @param row the row
     */
    public NetworkInfoPermission(final Permission row) {
        // No Permission value is fixed here: whatever the caller passes becomes the permission
        // read back in buildValues.
        super(row);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String[] getColumns(final String table) {
        // The two known tables each get one column, and any other name gives null.
        return "settings".equals(table) ? new String[] {
                "s_networkinfo" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_networkinfo" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // The value comes from the passed settings for this row's permission. Only the column of
        // the named table is added, and other tables leave values unchanged.
        if ("settings".equals(table)) {
            values.put("s_networkinfo", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_networkinfo", settings.isIntercepted(permission));
        }
        return values;
    }

    @Override
    public PermissionCategory getCategory() {
        // Filed under LOCATION rather than OTHERS, unlike the network-state row.
        return PermissionCategory.LOCATION;
    }

    @Override
    public float getWeight() {
        return 3.5f;
    }

}
