/*
 * Base type for one permission's row, holding its permission and leaving weight, category, mode,
 * columns and value building to subclasses. Position and order are set from outside after
 * construction, and the position is the base from which getIds counts column ids. toSettingsValues
 * and toInterceptionValues both call buildValues and differ only in the table name they pass.
 */
package eu.mirirel.app.data;

import android.content.ContentValues;

import eu.mirirel.server.PrivacySettings;

public abstract class PermissionRow {
    /**
     * Zero until setPos is called, so getIds counts from zero before that.
     */
    private int pos;
    private int order;

    protected final Permission permission;

    protected PermissionRow(final Permission permission) {
        this.permission = permission;
    }

    public final void setPos(int i) {
        pos = i;
    }

    public final void setOrder(int i) {
        order = i;
    }

    public final int getPos() {
        return pos;
    }

    // consecutive ids following the row position, one less than the column count
    public final int[] getIds() {
        // Example: pos 10 and a column count of 4 give the ids 11, 12 and 13, while a column count
        // of 1 gives an empty array.
        final int columnCount = this.getColumnCount() - 1;
        int[] ids = new int[columnCount];
        int id = pos;
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ++id;
        }
        return ids;
    }

    public abstract int getColumnCount();

    public final int getOrder() {
        return order;
    }

    public abstract float getWeight();

    public abstract PermissionCategory getCategory();

    public abstract PermissionMode getMode();

    public abstract DataType[] getDataTypes();

    public abstract Integer getValueFor(DataType dataType);

    public final ContentValues toSettingsValues(ContentValues values, PrivacySettings settings) {
        return buildValues("settings", values, settings);
    }

    public final ContentValues toInterceptionValues(ContentValues values, PrivacySettings settings) {
        return buildValues("interception_info", values, settings);
    }

    protected abstract ContentValues buildValues(final String table, ContentValues values,
            PrivacySettings settings);

    public abstract String[] getSettingColumns(PrivacySettings settings);

    public abstract boolean isLogged();

    public abstract String[] getColumns(String tableName);

    public abstract PrivacySettings applyDefault(PrivacySettings settings);

    /**
     * The types arguments are not read here; only the option for this row's permission is stored,
     * and a null settings object is returned untouched.
     */
    public PrivacySettings applySetting(PrivacySettings settings, byte option, String... types) {
        if (settings != null) {
            settings.setOption(permission, option);
        }
        return settings;
    }

    public abstract String[] getDescriptions();

    public abstract boolean isRequired();
}
