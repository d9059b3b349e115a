/*
 * Builds, once in a static initializer, a SELECT that joins settings, process and
 * interception_info for one process name. It lists every permission's columns from settings and
 * then from interception_info. While appending, it records on each permission's row where that
 * permission's columns begin in the result.
 */
package eu.mirirel.server.database.model;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionRow;

public final class SettingsQuery {
    public static final String QUERY;
    /**
     * Next result column position. It starts at 2 because settings_id and process_id come first.
     */
    private static int index = 2;

    private static final StringBuilder appendColumns(StringBuilder builder, Permission[] permission
            , String tableName) {
        boolean order = false;
        if (tableName.equals("settings")) {
            order = true;
        }

        boolean position = false;
        if (tableName.equals("interception_info")) {
            position = true;
        }

        for (int i = 0; i < permission.length; ++i) {
            PermissionRow row = permission[i].getRow();
            String[] columns = row.getColumns(tableName);
            // Example: if the first permission has two settings columns, its pos is 2 and the next
            // permission's pos is 4. interception_info continues counting from where settings
            // ended and sets order instead.
            if (order) {
                row.setPos(index);
            } else if (position) {
                row.setOrder(index);
            }

            for (int j = 0; j < columns.length; ++j) {
                builder.append(tableName).append(".").append(columns[j]).append(",");
                ++index;
            }
        }

        return builder;
    }

    static {
        StringBuilder builder = new StringBuilder();
        Permission[] permissions = Permission.values();
        builder.append("SELECT settings.settings_id,settings.process_id,");
        appendColumns(builder, permissions, "settings");
        appendColumns(builder, permissions, "interception_info");
        // Drops the trailing comma left by the last appended column.
        builder.deleteCharAt(builder.length() - 1);
        QUERY = builder.append(" FROM settings, process, interception_info WHERE process" +
                ".process_name=? AND process.process_id=settings" +
                ".process_id AND process.process_id=interception_info.process_id").toString();
    }
}
