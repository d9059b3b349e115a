/*
 * Maps the network-state permission onto s_network_state in "settings" and i_network_state in
 * "interception_info". create() is the only constructor path and binds the row to
 * Permission.NETWORK_STATE. getColumns tells callers which column each table uses, and buildValues
 * fills that same column from PrivacySettings: the mode for settings, the interception flag for
 * interception_info. Other behaviour comes from DefaultPermissionRow.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class NetworkStatePermission.
 */

public final class NetworkStatePermission  extends DefaultPermissionRow {

    /**
     * Sole factory; the private constructor keeps every instance bound to NETWORK_STATE.
     */
    public static final NetworkStatePermission create() {
        return new NetworkStatePermission(Permission.NETWORK_STATE);
    }

    /**
     * Instantiates a new network state permission.
     *
     * @param row the row
     */
    private NetworkStatePermission(final Permission row) {
        super(row);
    }

    @Override
    public int getColumnCount() {
        // One column per known table, matching getColumns.
        return 1;
    }

    @Override
    public PermissionCategory getCategory() {
        return PermissionCategory.OTHERS;
    }

    @Override
    public float getWeight() {
        return 2.5f;
    }

    @Override
    public String[] getColumns(final String table) {
        // Returns null for any table other than "settings" or "interception_info".
        return "settings".equals(table) ? new String[] {
                "s_network_state" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_network_state" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // The column written depends on the table name. An unknown table adds nothing and returns
        // values as received.
        if ("settings".equals(table)) {
            values.put("s_network_state", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_network_state", settings.isIntercepted(permission));
        }
        return values;
    }

}
