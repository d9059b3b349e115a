package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class CellInfo extends DefaultPermissionRow {
    public static final CellInfo create() {
        return new CellInfo(Permission.CELL_INFO);
    }

    private CellInfo(Permission permission) {
        super(permission);
    }

    @Override
    public final float getWeight() {
        return 4;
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
        if ("settings".equals(tableNotNull))
            return new String[] { "s_cellid" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_cellid" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return false;
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        if ("settings".equals(tableNotNull))
            values.put("s_cellid", settingsOrNull.getOption(permission));
        else if ("interception_info".equals(tableNotNull))
            values.put("i_cellid", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
