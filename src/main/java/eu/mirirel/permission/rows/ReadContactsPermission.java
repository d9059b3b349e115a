/*
 * Maps the read-contacts permission together with a list of contact ids the user allows. The
 * settings table holds the mode in s_read_contacts and the list in d_read_contacts_allowed_ids,
 * while interception_info holds i_read_contacts. The list is stored in PrivacySettings under
 * DataType.ALLOWED_CONTACTS as one comma-separated string. applySetting stores it from params[0]
 * and then lets PermissionRow record the mode, applyDefault clears it, and getSettingColumns
 * splits it back into single ids. The row reports CONTACTS mode, is required, and is placed in
 * IDENTITY.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;
import android.text.TextUtils;

import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.app.data.PermissionRow;
import eu.mirirel.server.PrivacySettings;

/**
 * The Class ReadContactsPermission.
 */

public final class ReadContactsPermission extends PermissionRow {

    public static final ReadContactsPermission create() {
        // The private constructor makes this the only entry point, bound to READ_CONTACTS.
        return new ReadContactsPermission(Permission.READ_CONTACTS);
    }

        /**
         * Instantiates a new read contacts permission.
         *
         * @param row
         *            the row
         */
    private ReadContactsPermission(final Permission row) {
        super(row);
    }

    @Override
    public int getColumnCount() {
        // Counts the two settings-table columns. interception_info has only one.
        return 2;
    }

    @Override
        public DataType[] getDataTypes() {
            // ALLOWED_CONTACTS is the only data type, so getValueFor matches nothing else.
            return new DataType[] { DataType.ALLOWED_CONTACTS };
        }

        @Override
        public Integer getValueFor(final DataType type) {
            // For ALLOWED_CONTACTS, returns the first entry of getIds(). Any other type or null
            // gives null.
            return DataType.ALLOWED_CONTACTS.equals(type) ? getIds()[0] : null;
        }

        @Override
        public String[] getDescriptions() {
            return null;
        }

        @Override
        public String[] getColumns(final String table) {
            // settings maps to {s_read_contacts, d_read_contacts_allowed_ids} and
            // interception_info to {i_read_contacts}. Other tables give null.
            return "settings".equals(table) ? new String[] {
                    "s_read_contacts", "d_read_contacts_allowed_ids" }
                    : "interception_info"
                            .equals(table) ? new String[] { "i_read_contacts" } : null;
        }

        @Override
        public boolean isLogged() {
            return false;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        /**
         * Splits the comma-separated list of allowed contact ids.
         */
        @Override
        public String[] getSettingColumns(final PrivacySettings settings) {
            // Stays null unless a non-empty list is stored, so null settings, a null list and ""
            // all give null rather than an empty array.
            String[] ids = null;
            if (settings != null) {
                final String allowed = settings.getCustomValue(DataType.ALLOWED_CONTACTS);
                if (allowed != null && !TextUtils.isEmpty(allowed)) {
                    // String.split drops trailing empty parts, so "3,17,42" gives {"3","17","42"}
                    // and "3,17," gives {"3","17"}, while ",3" keeps a leading "".
                    ids = allowed.split(",");
                }
            }
            return ids;
        }

        @Override
        public PrivacySettings applyDefault(final PrivacySettings settings) {
            if (settings != null) {
                // Clearing the list to null means getSettingColumns then returns null. The mode is
                // left unchanged.
                settings.setCustomValue(DataType.ALLOWED_CONTACTS, null);
            }
            return settings;
        }

        @Override
        public PrivacySettings applySetting(PrivacySettings settings, final byte mode, final String... params) {
            if (settings != null) {
                // params must hold at least one element, since params[0] is read unguarded. It is
                // stored as-is, for example "3,17" for two allowed contacts.
                settings.setCustomValue(DataType.ALLOWED_CONTACTS, params[0]);
            }
            // The superclass call runs even when settings is null, so null handling of the mode is
            // left to PermissionRow.
            return super.applySetting(settings, mode, params);
        }

        @Override
        protected ContentValues buildValues(final String table, final ContentValues values, final PrivacySettings settings) {
            if ("settings".equals(table)) {
                values.put("s_read_contacts", settings.getOption(permission));
                // Stores the raw comma-separated string, not the split array, next to the mode in
                // the settings row.
                values.put("d_read_contacts_allowed_ids",
                        settings.getCustomValue(DataType.ALLOWED_CONTACTS));
            } else if ("interception_info".equals(table)) {
                values.put("i_read_contacts", settings.isIntercepted(permission));
            }
            return values;
        }

        @Override
        public PermissionMode getMode() {
            // CONTACTS marks this row as carrying a contact selection besides its mode.
            return PermissionMode.CONTACTS;
        }

        @Override
        public PermissionCategory getCategory() {
            return PermissionCategory.IDENTITY;
        }

        @Override
        public float getWeight() {
            return 4.9f;
        }

    }
