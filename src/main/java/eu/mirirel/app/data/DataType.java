package eu.mirirel.app.data;

/**
 * {@link Enum} for built-in data types of permission rows, see
 * {@link PermissionRow#getValueFor(DataType)}.
 */
public enum DataType {
    DEVICE_ID, ANDROID_ID, GPS_NETWORK_LATIDUDE, GPS_NETWORK_LONGITUDE, PHONE_NUMBER, ALLOWED_CONTACTS, SIM_SERIAL_NUMBER, SUBSCRIBER_ID;

    /**
     * Cached once, because values() builds a new array copy on every call.
     */
    private final static int COUNT = DataType.values().length;

    public static final int getCount() {
        return COUNT;
    }
}
