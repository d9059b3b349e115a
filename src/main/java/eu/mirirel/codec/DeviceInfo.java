package eu.mirirel.codec;

import java.util.Random;

/**
 * The values of the fake device that apps are shown instead of the real one.
 */
public final class DeviceInfo {

    private static final Random RANDOM = new Random();

    private DeviceInfo() {
    }

    public static String getAndroidId() {
        return "0000000000000000";
    }

    public static String getDeviceId() {
        return "000000000000000";
    }

    public static String getPhoneNumber() {
        return "+10000000000";
    }

    public static String getSimSerialNumber() {
        return "89000000000000000000";
    }

    public static String getSubscriberId() {
        return "001010000000000";
    }

    public static String getLatitude() {
        return "0.0";
    }

    public static String getLongitude() {
        return "0.0";
    }

    public static String getOperatorName() {
        return "Test Network";
    }

    public static String getOperatorNumeric() {
        return "00101";
    }

    public static String getCountryIso() {
        return "us";
    }

    /** A random coordinate valid as a latitude and as a longitude: -90 to 90 degrees. */
    public static double randomCoordinate() {
        // nextDouble is in [0, 1), so the result is in [-90, 90): it can be -90 but never 90.
        return RANDOM.nextDouble() * 180.0 - 90.0;
    }
}
