/*
 * Supplies the fixed parts of a permission row shown in standard mode: getMode is final and always
 * STANDARD, while data types, descriptions and setting columns are null, isRequired is false and
 * applyDefault returns the settings unchanged. Subclasses still supply weight, category, columns,
 * value building and logging.
 */
package eu.mirirel.app.data;

import eu.mirirel.server.PrivacySettings;

public abstract class DefaultPermissionRow extends PermissionRow {

    protected DefaultPermissionRow(Permission permission) {
        super(permission);
    }

    @Override
    public DataType[] getDataTypes() {
        return null;
    }

    @Override
    public final PermissionMode getMode() {
        return PermissionMode.STANDARD;
    }

    @Override
    public Integer getValueFor(DataType dataType) {
        return null;
    }

    @Override
    public String[] getDescriptions() {
        return null;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public String[] getSettingColumns(PrivacySettings settings) {
        return null;
    }

    @Override
    public PrivacySettings applyDefault(PrivacySettings settings) {
        return settings;
    }
}
