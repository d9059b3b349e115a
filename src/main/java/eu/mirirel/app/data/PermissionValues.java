/*
 * Converts PrivacySettings into ContentValues for the settings and interception_info tables,
 * counts enabled options, and builds the SELECT that reads one permission's columns for a process
 * name. Each helper hands the per-permission work to that permission's row, which writes its own
 * columns into the ContentValues it is given.
 */
package eu.mirirel.app.data;

import android.content.ContentValues;

import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.database.model.ColumnInfo;
import eu.mirirel.server.database.model.ColumnType;

public class PermissionValues {
    static final String TAG = PermissionValues.class.getName();

    /**
     * Returns a new <strong>mutable</strong> ContentValues object with the data of the given
     * PrivacySettings object. The settings id is set only if the settings are stored in the database.
     *
     * @return ContentValues object with the data of the given PrivacySettings object.
     */
    public static ContentValues toContentValues(final PrivacySettings settings) {
        final ContentValues values = new ContentValues();
        // Settings not yet in the database have no id to write, so the key is absent and the
        // values carry only the process and permission columns.
        if (settings.isInDatabase()) {
            values.put("settings_id", settings.getSettingsId());
        }

        values.put("process_id", settings.getProcessId());
        final Permission[] permissions = Permission.values();
        // Every permission writes into the same values object, one row after another.
        for (int i = 0; i < permissions.length; i++) {
            permissions[i].getRow().toSettingsValues(values, settings);
        }
        return values;
    }

    public static final int countEnabled(final PrivacySettings settings,
            final Permission[] permissions) {
        int enabled = 0;
        Permission permission = null;
        for (int i = 0, length = permissions.length; i < length; i++) {
            permission = permissions[i];
            // Options 0 and 4 are skipped and every other value counts as enabled, so options 0,
            // 1, 4 and 2 give a result of 2.
            switch (settings.getOption(permission)) {
                case 0:
                case 4:
                    continue;
                default:
                    enabled++;
            }
        }
        return enabled;
    }

    public static final ContentValues toValues(final Permission permission,
                                                final PrivacySettings settings) {
        // Holds only the columns that this one permission's row writes for the settings table.
        ContentValues values = new ContentValues();
        permission.getRow().toSettingsValues(values, settings);
        return values;
    }

    public static final ContentValues toInterceptionValues(final Permission permission,
        final PrivacySettings settings) {
        ContentValues values = new ContentValues();
        permission.getRow().toInterceptionValues(values, settings);
        return values;
    }

    public static PrivacySettings newSettings(final String processName) {
        return new PrivacySettings(processName);
    }

    /**
     * Builds a query which returns a row with the number of columns matching the given
     * permission.
     *
     * @return query
     */
    public static final ColumnInfo buildQuery(int forPermission) {
        // build the query matching to the permissions row
        final Permission permission = Permission.fromIndex(forPermission);
        // With settings columns a and b, the text reads SELECT settings.a, settings.b,
        // interception_info.x, log_options.log_active FROM process LEFT JOIN ..., where x is the
        // row's first interception column; the process name binds to the single placeholder.
        final StringBuilder bui = new StringBuilder();
        final PermissionRow permissionRow = permission.getRow();
        final String[] columns = permissionRow.getColumns("settings");
        bui.append("SELECT ");
        for (int i = 0; i < columns.length; i++) {
            bui.append("settings").append('.').append(columns[i]).append(',')
                    .append(' ');
        }
        // Only the first interception_info column is selected, however many getColumns returns for
        // that table.
        bui.append("interception_info").append('.').append(
                permissionRow.getColumns("interception_info")[0]).append(
                ',').append(' ');
        // The left joins keep the process row even when it has no settings, interception or log
        // row; the columns from a missing row then come back null.
        bui.append("log_options").append('.').append(
                "log_active").append(
                " FROM process LEFT JOIN settings on process.process_id=settings.process_id LEFT JOIN interception_info on process.process_id=interception_info.process_id LEFT JOIN log_options on process.process_id=log_options.process_id WHERE process.process_name=?");
        ColumnType columnType = null;
        // One, two or three settings columns select NORMAL, CUSTOM or LOCATION, and any other
        // count leaves the type null.
        if (columns.length == 1) {
            columnType = ColumnType.NORMAL;
        } else if (columns.length == 2) {
            columnType = ColumnType.CUSTOM;

        } else if (columns.length == 3) {
            columnType = ColumnType.LOCATION;
        }
        // The count passed is the number of settings columns plus one.
        return new ColumnInfo(columns.length + 1, bui.toString(), columnType);
    }

    public static ContentValues toProcessValues(final PrivacySettings settings,
                                                                    long processId) {
        final ContentValues values = new ContentValues();
        values.put("process_id", Long.valueOf(processId));
        // Only the permissions returned by Permission.withInterceptionInfo are written, next to
        // the given process id.
        final Permission[] permissions = Permission.withInterceptionInfo();
        for (int i = 0; i < permissions.length; i++) {
            permissions[i].getRow().toInterceptionValues(values, settings);
        }
        return values;
    }
}
