/*
 * Describes a permission row in the OTHERS category with weight 3.5f, holding one column per
 * table: s_write_mms in settings and i_write_mms in interception_info. buildValues reads getOption
 * and isIntercepted for the Permission handed to the constructor.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class WriteMms extends DefaultPermissionRow {
    /**
     * Public constructor; the caller's Permission, not a fixed one, drives every lookup in
     * buildValues.
     */
    public WriteMms(Permission permission) {
        super(permission);
    }

    @Override
    public final float getWeight() {
        return 3.5f;
    }

    @Override
    public final PermissionCategory getCategory() {
        return PermissionCategory.OTHERS;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final String[] getColumns(String tableNotNull) {
        // Any other table name yields null, and a null name is handled by calling equals on the
        // literal.
        if ("settings".equals(tableNotNull))
            return new String[] { "s_write_mms" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_write_mms" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return false;
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        // Unknown tables get no key, and the incoming values object is returned as is.
        if ("settings".equals(tableNotNull))
            values.put("s_write_mms", settingsOrNull.getOption(permission));
        else if ("interception_info".equals(tableNotNull))
            values.put("i_write_mms", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
