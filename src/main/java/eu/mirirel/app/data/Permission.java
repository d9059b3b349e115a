/*
 * Lists the permissions, in an order that gives each one a fixed numeric id. An id maps back to
 * its constant through a cached array. The category and other per-permission data come from
 * PermissionRegistry, which is looked up on each call.
 */
package eu.mirirel.app.data;

/**
 * The permissions whose answers a user decides. The order is the order of the settings table's
 * columns: a permission's id is its ordinal, stored in the logs and requests and indexing the
 * permission_labels array.
 */
public enum Permission {
    /**
     * An id is an ordinal, and the ids 0 to 41 are stored elsewhere. Inserting or reordering
     * constants would therefore shift the ids of every later constant and change the meaning of
     * the stored data.
     */
    DEVICE_ID, PHONE_NUMBER, GPS_AND_NETWORK_LOCATION, IMPI_IMPU, NETWORK_INFO, SIM_INFO,
    SIM_SERIAL_NUMBER, SUBSCRIBER_ID, ACCOUNTS, ACCOUNTS_CREDENTIALS, OUTGOING_CALL_NUMBER,
    INCOMING_CALL_NUMBER, READ_CONTACTS, READ_CALENDAR, RECEIVE_MMS, RECEIVE_SMS, READ_CALL_LOG,
    READ_BOOKMARKS, ACCESS_MEDIA, USE_CAMERA, RECORD_AUDIO, SEND_SMS, CALL_PHONE, ANDROID_ID, WIFI_INFO,
    SWITCH_MOBILE_NETWORK_STATE, SWITCH_WIFI_STATE, SEND_MMS, CELL_INFO, READ_EXTERNAL_STORAGE,
    WRITE_CALENDAR, WRITE_CALL_LOG, WRITE_CONTACTS, WRITE_BOOKMARKS, WRITE_EXTERNAL_STORAGE,
    ACCOUNT_AUTHENTICATOR, READ_SMS, WRITE_SMS, READ_MMS, WRITE_MMS, NETWORK_STATE, INTERNET;

    /**
     * values() makes a new array on every call, so it is made once here and shared.
     */
    private static final Permission[] VALUES = values();

    public static int getCount() {
        return VALUES.length;
    }

    public static Permission[] getValues() {
        // A copy is returned, so callers can't change the shared array that fromId reads.
        return VALUES.clone();
    }

    public static Permission fromId(int id) {
        // An id outside 0 to 41 throws ArrayIndexOutOfBoundsException. For example, fromId(2)
        // gives GPS_AND_NETWORK_LOCATION.
        return VALUES[id];
    }

    public static Permission fromIndex(int index) {
        return fromId(index);
    }

    /** Every permission has an interception flag. */
    public static Permission[] withInterceptionInfo() {
        return getValues();
    }

    /** The row is looked up when asked for, as the registry's rows read these constants. */
    public PermissionRow getRow() {
        return PermissionRegistry.getInstance().getRow(this);
    }

    public PermissionCategory getCategory() {
        return getRow().getCategory();
    }
}
