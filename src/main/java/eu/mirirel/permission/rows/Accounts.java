/*
 * Describes the ACCOUNTS permission row, which has IDENTITY category and weight 4.5f, and maps it
 * to one column per table. s_accounts in settings receives getOption for the permission, and
 * i_accounts in interception_info receives isIntercepted. getColumns and buildValues must keep the
 * same column names, or the values go into keys the table does not declare.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class Accounts extends DefaultPermissionRow {
    /**
     * The private constructor makes this the sole entry point, so the row always carries ACCOUNTS.
     */
    public static final Accounts create() {
        return new Accounts(Permission.ACCOUNTS);
    }

    private Accounts(Permission permission) {
        super(permission);
    }

    @Override
    public final float getWeight() {
        return 4.5f;
    }

    @Override
    public final PermissionCategory getCategory() {
        return PermissionCategory.IDENTITY;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final String[] getColumns(String tableNotNull) {
        // Unknown table names and null yield null rather than an empty array; calling equals on
        // the literal avoids a NullPointerException.
        if ("settings".equals(tableNotNull))
            return new String[] { "s_accounts" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_accounts" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return false;
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        // Neither branch matches an unknown table, so values is handed back as it came in.
        if ("settings".equals(tableNotNull))
            values.put("s_accounts", settingsOrNull.getOption(permission));
        else if ("interception_info".equals(tableNotNull))
            values.put("i_accounts", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
