/*
 * The checked error that Base64.decode throws for null, bad or truncated input.
 */
package eu.mirirel.codec;

/**
 * Thrown when encoded data can't be decoded.
 */
public class DonkeyException extends Exception {

    public DonkeyException(String message) {
        super(message);
    }
}
