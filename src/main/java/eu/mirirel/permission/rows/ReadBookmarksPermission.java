/*
 * Maps a read-bookmarks permission onto s_read_bookmarks in "settings" and i_read_bookmarks in
 * "interception_info". The constructor is public and takes whichever Permission the caller passes,
 * so that value is what buildValues looks up in PrivacySettings. getColumns and buildValues agree
 * on one column per known table. Everything else comes from DefaultPermissionRow.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class ReadBookmarksPermission.
 */

public final class ReadBookmarksPermission extends DefaultPermissionRow {

    /**
     * Instantiates a new read bookmarks permission.
     *
     * @param row the row
     */
    public ReadBookmarksPermission(final Permission row) {
        // The caller decides which Permission this row stands for; nothing here checks it.
        super(row);
    }

    @Override
    public int getColumnCount() {
        // One column in each of the two known tables.
        return 1;
    }

    @Override
    public String[] getColumns(final String table) {
        // An unknown or null table gives null, so no column is reported for it.
        return "settings".equals(table) ? new String[] {
                "s_read_bookmarks" } : "interception_info"
                        .equals(table) ? new String[] { "i_read_bookmarks" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        // Puts the mode for settings or the interception flag for interception_info, read for this
        // row's permission. Other tables leave values unchanged.
        if ("settings".equals(table)) {
            values.put("s_read_bookmarks", settings.getOption(permission));
        } else if ("interception_info".equals(table)) {
            values.put("i_read_bookmarks", settings.isIntercepted(permission));
        }
        return values;
    }

    @Override
    public PermissionCategory getCategory() {
        return PermissionCategory.OTHERS;
    }

    @Override
    public float getWeight() {
        return 2f;
    }

}
