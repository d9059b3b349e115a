/*
 * Maps the internet permission onto the s_internet column of "settings" and the i_internet column
 * of "interception_info". create() binds the row to Permission.INTERNET. getColumns and
 * buildValues must agree on those column names per table. Unlike the call-number rows, it does not
 * override the data-type, required, default or setting methods, so those come from
 * DefaultPermissionRow. It is the only row here placed in the COSTS category.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class InternetPermission.
 */

public final class InternetPermission  extends DefaultPermissionRow {

    /**
     * Creates new InternetPermission instance.
     *
     * @return the internet permission
     */
    public static final InternetPermission create() {
        // The private constructor leaves this factory as the sole entry point, fixing the
        // Permission to INTERNET.
        return new InternetPermission(Permission.INTERNET);
    }

    /**
     * Instantiates a new internet permission.
     *
     * @param row the row
     */
    private InternetPermission(final Permission row) {
        super(row);
    }

    @Override
    public int getColumnCount() {
        // Matches the single column that getColumns returns for either known table.
        return 1;
    }

    @Override
    public PermissionCategory getCategory() {
        return PermissionCategory.COSTS;
    }

    @Override
    public float getWeight() {
        return 5.5f;
    }

    @Override
    public String[] getColumns(final String table) {
        // Returns null for unknown or null table names, so the row is skipped for those tables.
        return "settings".equals(table) ? new String[] {
                "s_internet" } : "interception_info".equals(
                        table) ? new String[] {
                                "i_internet" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // settings.getOption supplies the stored mode for the settings table, and isIntercepted
        // supplies the flag for interception_info. Any other table leaves values as passed in.
        if ("settings".equals(table)) {
            values.put("s_internet", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_internet", settings.isIntercepted(permission));
        }
        return values;
    }

}
