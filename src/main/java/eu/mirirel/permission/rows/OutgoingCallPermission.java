/*
 * Maps the outgoing-call-number permission onto s_ocall in "settings" and i_ocall in
 * "interception_info". create() binds the row to Permission.OUTGOING_CALL_NUMBER. Like the
 * incoming-call row, it declares no data types, values or descriptions (null from each), is not
 * required, and keeps no custom value. applyDefault therefore changes nothing, and applySetting
 * only records the mode. buildValues writes the column that getColumns names for the same table.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class OutgoingCallPermission.
 */

public final class OutgoingCallPermission  extends DefaultPermissionRow {

    /**
     * Creates new OutgoingCallPermission instance.
     *
     * @return the outgoing call permission
     */
    public static final OutgoingCallPermission create() {
        // The private constructor makes this the only way to obtain an instance, always for
        // OUTGOING_CALL_NUMBER.
        return new OutgoingCallPermission(Permission.OUTGOING_CALL_NUMBER);
    }

    /**
     * Instantiates a new outgoing call permission.
     *
     * @param row the row
     */
    private OutgoingCallPermission(final Permission row) {
        super(row);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public DataType[] getDataTypes() {
        // Null signals that no data types exist for this row; callers must not assume an array.
        return null;
    }

    @Override
    public Integer getValueFor(final DataType type) {
        // Every type maps to null, since the row has no per-type ids.
        return null;
    }

    @Override
    public String[] getDescriptions() {
        return null;
    }

    @Override
    public String[] getColumns(final String table) {
        // Unknown or null table names give null, so the row supplies no column for them.
        return "settings".equals(table) ? new String[] {
                "s_ocall" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_ocall" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public String[] getSettingColumns(final PrivacySettings settings) {
        // No custom setting columns exist, so the result is null whatever settings is.
        return null;
    }

    @Override
    public PrivacySettings applyDefault(final PrivacySettings settings) {
        // Nothing to reset: the row keeps no custom value, so the settings are returned as given.
        return settings;
    }

    @Override
    public PrivacySettings applySetting(PrivacySettings settings, final byte mode, final String... params) {
        // Stores the mode alone and ignores params. A null settings is skipped and returned.
        if (settings != null) {
            settings.setOption(permission, mode);
        }
        return settings;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // Only the column matching the table name is put. Values for other tables are returned
        // unchanged.
        if ("settings".equals(table)) {
            values.put("s_ocall", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_ocall", settings.isIntercepted(permission));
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
