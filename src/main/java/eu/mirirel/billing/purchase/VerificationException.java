/*
 * Checked exception thrown by LicenseVerifier.verify, optionally wrapping the cause of the
 * failure.
 */
package eu.mirirel.billing.purchase;

public final class VerificationException extends Exception {
    public VerificationException() {
        super();
    }
    
    public VerificationException(Throwable t) {
        super(t);
    }
}
