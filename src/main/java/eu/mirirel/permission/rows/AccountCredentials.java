/*
 * Describes the ACCOUNTS_CREDENTIALS permission row in the IDENTITY category, with weight 4.9f,
 * the highest of the identity rows with a single option column. It has one column per table:
 * s_accountcreds in settings and i_accountcreds in interception_info. buildValues writes getOption
 * for the permission into the first and isIntercepted into the second, and its keys must match
 * getColumns exactly.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class AccountCredentials extends DefaultPermissionRow {
    /**
     * This is the only way to build an instance, because the constructor is private, and the row
     * is always tied to ACCOUNTS_CREDENTIALS.
     */
    public static final AccountCredentials create() {
        return new AccountCredentials(Permission.ACCOUNTS_CREDENTIALS);
    }

    private AccountCredentials(Permission permission) {
        super(permission);
    }

    @Override
    public final float getWeight() {
        return 4.9f;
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
        // Table names other than settings and interception_info, including null, fall through to
        // null; putting the literal first keeps equals from throwing on null.
        if ("settings".equals(tableNotNull))
            return new String[] { "s_accountcreds" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_accountcreds" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return false;
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        // Any other table name adds nothing, and the same ContentValues object comes back.
        if ("settings".equals(tableNotNull))
            values.put("s_accountcreds", settingsOrNull.getOption(permission));
        else if ("interception_info".equals(tableNotNull))
            values.put("i_accountcreds", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
