/*
 * Describes the location permission row for GPS_AND_NETWORK_LOCATION, which carries two custom
 * values, latitude and longitude, beside its option. Every per-row array keeps the same order:
 * index 0 is latitude and index 1 is longitude. This holds in getDescriptions, getDataTypes,
 * getIds, getSettingColumns and the values given to applySetting. applySetting stores both values
 * and then delegates to the base class, applyDefault clears both to null, and buildValues writes
 * the option and both values into three settings columns. It is the only row here whose isLogged
 * returns true.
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

public final class GpsNetworkLocation extends PermissionRow {
    public static final GpsNetworkLocation create() {
        // The constructor is private, so every instance comes from here and is bound to
        // GPS_AND_NETWORK_LOCATION.
        return new GpsNetworkLocation(Permission.GPS_AND_NETWORK_LOCATION);
    }

    private GpsNetworkLocation(Permission permission) {
        super(permission);
    }

    @Override
    public final String[] getDescriptions() {
        // Two descriptions, latitude first and longitude second, in the same order as
        // getDataTypes.
        return new String[] {
            DeviceInfo.getLatitude(), DeviceInfo.getLongitude(),
        };
    }

    @Override
    public final int getColumnCount() {
        // Counts the three settings columns: the option, latitude and longitude. interception_info
        // has only one column.
        return 3;
    }

    @Override
    public final DataType[] getDataTypes() {
        return new DataType[] { DataType.GPS_NETWORK_LATIDUDE, DataType.GPS_NETWORK_LONGITUDE };
    }

    @Override
    public final Integer getValueFor(DataType dataType) {
        // Positions in getIds follow getDataTypes: latitude reads index 0 and longitude reads
        // index 1. Any other type returns null.
        if (DataType.GPS_NETWORK_LATIDUDE.equals(dataType))
            return Integer.valueOf(getIds()[0]);
        if (DataType.GPS_NETWORK_LONGITUDE.equals(dataType))
            return Integer.valueOf(getIds()[1]);
        return null;
    }

    @Override
    public final float getWeight() {
        return 4.5f;
    }

    @Override
    public final PermissionCategory getCategory() {
        return PermissionCategory.LOCATION;
    }

    @Override
    public final PermissionMode getMode() {
        return PermissionMode.CUSTOM;
    }

    @Override
    public final String[] getColumns(String tableNotNull) {
        // The order here matches buildValues; unknown tables get null rather than an empty array.
        if ("settings".equals(tableNotNull))
            return new String[] { "s_gpsloc", "d_gpsloclat", "d_gpsloclon" };
        if ("interception_info".equals(tableNotNull))
            return new String[] { "i_gpsloc" };
        return null;
    }

    @Override
    public final boolean isLogged() {
        return true;
    }

    @Override
    public final boolean isRequired() {
        return true;
    }

    @Override
    public final String[] getSettingColumns(PrivacySettings settingsOrNull) {
        // Null settings return null. Otherwise latitude comes before longitude, for example
        // {"48.1", "11.5"} after applySetting(s, id, "48.1", "11.5").
        return settingsOrNull == null ? null : new String[] {
            settingsOrNull.getCustomValue(DataType.GPS_NETWORK_LATIDUDE),
            settingsOrNull.getCustomValue(DataType.GPS_NETWORK_LONGITUDE),
        };
    }

    @Override
    public final PrivacySettings applyDefault(PrivacySettings settingsOrNull) {
        // Clears both coordinates together so a reset never leaves one of the pair set. The option
        // is not changed.
        if (settingsOrNull != null) {
            settingsOrNull.setCustomValue(DataType.GPS_NETWORK_LATIDUDE, null);
            settingsOrNull.setCustomValue(DataType.GPS_NETWORK_LONGITUDE, null);
        }
        return settingsOrNull;
    }

    @Override
    public final PrivacySettings applySetting(PrivacySettings settingsOrNull, byte permissionId,
            String... settingColumnValues) {
        if (settingsOrNull != null) {
            // When settings is non-null at least two values are required; passing only one throws
            // ArrayIndexOutOfBoundsException on index 1 after latitude has already been stored.
            settingsOrNull.setCustomValue(DataType.GPS_NETWORK_LATIDUDE, settingColumnValues[0]);
            settingsOrNull.setCustomValue(DataType.GPS_NETWORK_LONGITUDE, settingColumnValues[1]);
        }
        // The base class runs after both custom values are in place and receives the full argument
        // list.
        return super.applySetting(settingsOrNull, permissionId, settingColumnValues);
    }

    @Override
    protected final ContentValues buildValues(String tableNotNull, ContentValues values,
            PrivacySettings settingsOrNull) {
        if ("settings".equals(tableNotNull)) {
            // One option column plus the two coordinate columns, all in the settings table; a
            // cleared coordinate is stored as null.
            values.put("s_gpsloc", settingsOrNull.getOption(permission));
            values.put("d_gpsloclat", settingsOrNull.getCustomValue(DataType.GPS_NETWORK_LATIDUDE));
            values.put("d_gpsloclon", settingsOrNull.getCustomValue(DataType.GPS_NETWORK_LONGITUDE));
        } else if ("interception_info".equals(tableNotNull))
            values.put("i_gpsloc", settingsOrNull.isIntercepted(permission));
        return values;
    }
}
