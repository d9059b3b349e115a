/*
 * Maps the phone-number permission, which also stores a user-supplied phone number. The settings
 * table gets two columns (s_phonenb for the mode, d_phonenb for the custom number), while
 * interception_info gets only i_phonenb. The custom number lives in PrivacySettings under
 * DataType.PHONE_NUMBER. applySetting writes it from params[0] before delegating the mode to
 * PermissionRow, applyDefault clears it to null, and getSettingColumns and buildValues read it
 * back. getDescriptions supplies the device's own number through DeviceInfo, and the row reports
 * CUSTOM mode, is required, and is placed in IDENTITY.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.app.data.PermissionRow;
import eu.mirirel.codec.DeviceInfo;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class PhoneNumberPermission.
 */

public final class PhoneNumberPermission  extends PermissionRow {

    /**
     * Creates new PhoneNumberPermission instance.
     *
     * @return the phone number permission
     */
    public static final PhoneNumberPermission create() {
        // The private constructor leaves this factory as the only entry point, bound to
        // PHONE_NUMBER.
        return new PhoneNumberPermission(Permission.PHONE_NUMBER);
    }

    /**
     * Instantiates a new phone number permission.
     *
     * @param row
     *            the row
     */
    private PhoneNumberPermission(final Permission row) {
        super(row);
    }

    @Override
    public int getColumnCount() {
        // Counts the two settings-table columns. interception_info uses just one of them.
        return 2;
    }

    @Override
    public DataType[] getDataTypes() {
        // PHONE_NUMBER is the row's single data type, so getValueFor can only match that type.
        return new DataType[] { DataType.PHONE_NUMBER };
    }

    @Override
    public Integer getValueFor(final DataType type) {
        // For PHONE_NUMBER, returns the first entry of getIds(); any other type, or null, gives
        // null.
        return DataType.PHONE_NUMBER.equals(type) ? getIds()[0] : null;
    }

    @Override
    public String[] getDescriptions() {
        // A one-element array holding whatever DeviceInfo.getPhoneNumber() reports for the device.
        return new String[] { DeviceInfo.getPhoneNumber() };
    }

    @Override
    public String[] getColumns(final String table) {
        // settings yields {s_phonenb, d_phonenb} and interception_info yields {i_phonenb}, in the
        // same order buildValues writes them. Other tables give null.
        return "settings".equals(table) ? new String[] {
                "s_phonenb", "d_phonenb" } : "interception_info"
                        .equals(table) ? new String[] { "i_phonenb" } : null;
    }

    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    @Override
    public String[] getSettingColumns(final PrivacySettings settings) {
        // A one-element array holding the stored custom number, which may itself be null after
        // applyDefault. A null settings gives null rather than an array.
        return settings == null ? null : new String[] { settings.getCustomValue(DataType.PHONE_NUMBER) };
    }

    @Override
    public PrivacySettings applyDefault(final PrivacySettings settings) {
        if (settings != null) {
            // Resets the custom number to null. The mode is not touched here.
            settings.setCustomValue(DataType.PHONE_NUMBER, null);
        }
        return settings;
    }

    @Override
    public PrivacySettings applySetting(PrivacySettings settings, final byte mode, final String... params) {
        if (settings != null) {
            // params must hold at least one element, since params[0] is read unguarded. For
            // example, applySetting(s, mode, "0123") stores "0123" as the custom number before the
            // superclass handles the mode.
            settings.setCustomValue(DataType.PHONE_NUMBER, params[0]);
        }
        // The superclass call runs even when settings is null, so the mode update follows the
        // parent's handling of null.
        return super.applySetting(settings, mode, params);
    }

    @Override
    protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
        if ("settings".equals(table)) {
            values.put("s_phonenb", settings.getOption(permission));
            // The custom number goes next to the mode in the same settings row. Here, null after
            // applyDefault.
            values.put("d_phonenb", settings.getCustomValue(DataType.PHONE_NUMBER));
        } else if ("interception_info".equals(table)) {
            values.put("i_phonenb", settings.isIntercepted(permission));
        }
        return values;
    }

    @Override
    public PermissionMode getMode() {
        // CUSTOM marks this row as one that carries a user-entered value besides its mode.
        return PermissionMode.CUSTOM;
    }

    @Override
    public PermissionCategory getCategory() {
        return PermissionCategory.IDENTITY;
    }

    @Override
    public float getWeight() {
        return 4.5f;
    }

}
