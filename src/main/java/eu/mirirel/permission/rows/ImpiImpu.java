/*
 * Describes the IMPI_IMPU permission row, which has weight 3.5f and is placed in the LOCATION
 * category. It maps to one column per table: s_impi_impu in settings, filled from getOption for
 * the permission, and i_impi_impu in interception_info, filled from isIntercepted. buildValues
 * relies on getColumns naming the same keys.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class ImpiImpu extends DefaultPermissionRow {
    public static final ImpiImpu create() {
        // The constructor is private, so instances come only from here and always hold IMPI_IMPU.
        return new ImpiImpu(Permission.IMPI_IMPU);
    }

    private ImpiImpu(Permission permission) {
        super(permission);
    }

    @Override
    public final float getWeight() {
        return 3.5f;
    }

    @Override
    public final PermissionCategory getCategory() {
        return PermissionCategory.LOCATION;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final String[] getColumns(String tableNotNull) {
        // Any table other than these two yields null; the literal receiver keeps a null name from
        // throwing.
        if ("settings".equals(tableNotNull))
            return new String[] { "s_impi_impu" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_impi_impu" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return false;
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        // For an unrecognised table nothing is added and values is returned unchanged.
        if ("settings".equals(tableNotNull))
            values.put("s_impi_impu", settingsOrNull.getOption(permission));
        else if ("interception_info".equals(tableNotNull))
            values.put("i_impi_impu", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
