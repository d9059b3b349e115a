/*
 * Describes the DEVICE_ID permission row, with IDENTITY category, weight 3.9f and CUSTOM mode. It
 * keeps a custom value for DataType.DEVICE_ID alongside its option. In settings it has s_deviceid
 * for the option and d_deviceId for the custom value, and interception_info has one column,
 * i_deviceId. applySetting copies the first setting column into that custom value and then
 * delegates to the base class. applyDefault clears the custom value to null, and getSettingColumns
 * returns it, so a value written by applySetting comes back unchanged from getSettingColumns.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.codec.DeviceInfo;
import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.app.data.PermissionRow;
import eu.mirirel.server.PrivacySettings;

public final class DeviceId extends PermissionRow {
    public static final DeviceId create() {
        // Private constructor, so this factory is the only way in; it always binds DEVICE_ID.
        return new DeviceId(Permission.DEVICE_ID);
    }

    private DeviceId(Permission permission) {
        super(permission);
    }

    @Override
    public final String[] getDescriptions() {
        // One description, the device identifier DeviceInfo supplies.
        return new String[] { DeviceInfo.getDeviceId() };
    }

    @Override
    public final int getColumnCount() {
        // Equals the length of the settings column list, option plus custom value; the
        // interception table uses only one.
        return 2;
    }

    @Override
    public final String[] getColumns(String tableNotNull) {
        if ("settings".equals(tableNotNull))
            return new String[] { "s_deviceid", "d_deviceId" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_deviceId" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return false;
    }

    @Override
    public final boolean isRequired() {
        return true;
    }

    @Override
    public final String[] getSettingColumns(PrivacySettings settingsOrNull) {
        // Null settings give null. Otherwise the result is a one-element array holding the current
        // custom value, possibly null.
        return settingsOrNull == null
                ? null
                : new String[] { settingsOrNull.getCustomValue(DataType.DEVICE_ID) };
    }

    @Override
    public final PrivacySettings applyDefault(PrivacySettings settingsOrNull) {
        // Leaves the option alone, resets only the custom value, and returns its argument as is,
        // null included.
        if (settingsOrNull != null)
            settingsOrNull.setCustomValue(DataType.DEVICE_ID, null);
        return settingsOrNull;
    }

    @Override
    public final PrivacySettings applySetting(PrivacySettings settingsOrNull, byte permissionId,
            String... settingColumnValues) {
        // At least one setting value is needed here when settings is non-null, or element 0 throws
        // ArrayIndexOutOfBoundsException. The custom value is set before super.applySetting runs
        // with the same arguments.
        if (settingsOrNull != null)
            settingsOrNull.setCustomValue(DataType.DEVICE_ID, settingColumnValues[0]);
        return super.applySetting(settingsOrNull, permissionId, settingColumnValues);
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        if ("settings".equals(tableNotNull)) {
            values.put("s_deviceid", settingsOrNull.getOption(permission));
            // If applyDefault ran last, the custom value is null and d_deviceId is stored as null.
            values.put("d_deviceId", settingsOrNull.getCustomValue(DataType.DEVICE_ID));
        } else if ("interception_info".equals(tableNotNull))
            values.put("i_deviceId", settingsOrNull.isIntercepted(permission));
        return values;
    }

    @Override
    public final DataType[] getDataTypes() {
        return new DataType[] { DataType.DEVICE_ID };
    }

    @Override
    public final Integer getValueFor(DataType dataType) {
        // DEVICE_ID is the only type answered, with getIds()[0], in step with its single slot in
        // getDataTypes; anything else gives null.
        return DataType.DEVICE_ID.equals(dataType) ? Integer.valueOf(getIds()[0]) : null;
    }

    @Override
    public final float getWeight() {
        return 3.9f;
    }

    @Override
    public final PermissionCategory getCategory() {
        return PermissionCategory.IDENTITY;
    }

    @Override
    public final PermissionMode getMode() {
        return PermissionMode.CUSTOM;
    }
}
