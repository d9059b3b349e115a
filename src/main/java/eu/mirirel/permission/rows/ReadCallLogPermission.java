/*
 * Maps the read-call-log permission onto s_read_calllog in "settings" and i_read_calllog in
 * "interception_info". create() is the only way to build the row and binds it to
 * Permission.READ_CALL_LOG. For a given table, buildValues fills the very column getColumns
 * reports, taking the mode or interception flag from PrivacySettings. Data-type, default and
 * setting behaviour comes from DefaultPermissionRow.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class ReadCallLogPermission.
 */

public final class ReadCallLogPermission  extends DefaultPermissionRow {

    /**
     * Sole factory; the private constructor ties every instance to READ_CALL_LOG.
     */
    public static final ReadCallLogPermission create() {
        return new ReadCallLogPermission(Permission.READ_CALL_LOG);
    }

    /**
     * Instantiates a new read call log permission.
     *
     * @param row the row
     */
    private ReadCallLogPermission(final Permission row) {
        super(row);
    }

    @Override
    public int getColumnCount() {
        // One column per known table, in step with getColumns.
        return 1;
    }

    @Override
    public String[] getColumns(final String table) {
        // Any other table name, or null, gives null.
        return "settings".equals(table) ? new String[] {
                "s_read_calllog" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_read_calllog" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // Writes only the column for the named table. Values for an unknown table come back
        // untouched.
        if ("settings".equals(table)) {
            values.put("s_read_calllog", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_read_calllog", settings.isIntercepted(permission));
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
