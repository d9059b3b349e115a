/*
 * keyPartOne serves LicenseVerifier and keyPartTwo serves BillingServiceConnection, and each array
 * is 32 bytes long.
 */
package eu.mirirel.billing.purchase;

// AES keys used by LicenseVerifier.decrypt
public final class VerifierKeys {
    public static final byte[] keyPartOne = new byte[32];
    public static final byte[] keyPartTwo = new byte[32];
    
    public static final byte[] keyPartThree = new byte[32];
}
