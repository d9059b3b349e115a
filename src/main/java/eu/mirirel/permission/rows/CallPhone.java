package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class CallPhone extends DefaultPermissionRow {
    public static final CallPhone create() {
        return new CallPhone(Permission.CALL_PHONE);
    }

    private CallPhone(Permission permission) {
        super(permission);
    }

    @Override
    public final float getWeight() {
        return 7f;
    }

    @Override
    public final PermissionCategory getCategory() {
        return PermissionCategory.COSTS;
    }

    @Override
    public final int getColumnCount() {
        return 1;
    }

    @Override
    public final String[] getColumns(String tableNotNull) {
        if ("settings".equals(tableNotNull))
            return new String[] { "s_callphone" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_callphone" };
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
            values.put("s_callphone", settingsOrNull.getOption(permission));
        else if ("interception_info".equals(tableNotNull))
            values.put("i_callphone", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
