/*
 * Checks that a signature string matches signed data, using a public key and algorithm name
 * produced at class load by decrypt, which AES-decrypts Base64 text with a key from VerifierKeys.
 * verify returns false for empty input and turns every other failed or invalid check into a
 * VerificationException. Checked crypto errors in isSignatureValid count as an invalid signature,
 * while key-decoding errors arrive as unchecked exceptions that verify wraps.
 */
package eu.mirirel.billing.purchase;

import android.text.TextUtils;

import eu.mirirel.codec.Base64;
import eu.mirirel.codec.DonkeyException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LicenseVerifier {
    private static final String TAG = LicenseVerifier.class.getSimpleName();
    /**
     * decrypt returns null on any failure, so a failed decryption at class load leaves these
     * constants null.
     */
    private static final String KEY_ALGORITHM = LicenseVerifier.decrypt("", VerifierKeys.keyPartOne);
    private static final String SIGNATURE_ALGORITHM = LicenseVerifier.decrypt("", VerifierKeys.keyPartOne);

    /**
     * Base64-decodes the input, AES-decrypts it with the given key bytes and builds a String with
     * the platform default charset. Any failure is printed and null is returned.
     */
    public static String decrypt(String encoded, byte[] keyBytes)
    {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Object result = null;
        try
        {
            Cipher cipher = Cipher.getInstance("AES");
            // 2 = Cipher.DECRYPT_MODE
            cipher.init(2, keySpec);
            result = new String(cipher.doFinal(Base64.decode(encoded)));
            return (String)result;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return (String)result;
    }

    public static boolean verify(String signedData, String signature)
            throws VerificationException {
        boolean valid = false;
        // TextUtils.isEmpty also treats null as empty, so missing arguments return false without
        // throwing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            valid = isSignatureValid(signedData, signature);
            // The catch below also catches this exception, so callers receive a
            // VerificationException whose cause is another VerificationException, and a normal
            // return is always true.
            if (!valid) {
                throw new VerificationException();
            }
        } catch (Throwable b64) {
            b64.printStackTrace();
            throw new VerificationException(b64);
        }
        return valid;
    }

    /**
     * Decodes Base64 text into an X.509 public key. A missing algorithm becomes RuntimeException,
     * and bad key bytes or a DonkeyException from decoding become IllegalArgumentException. Both
     * are unchecked, so they pass through isSignatureValid to verify.
     */
    private static PublicKey decodePublicKey(String publicKey) {
        PublicKey publicKey1 = null;
        try {
            byte[] decodedKey = Base64.decode(publicKey);
            KeyFactory keyF = KeyFactory.getInstance(KEY_ALGORITHM);
            publicKey1 = keyF.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (DonkeyException e) {
            throw new IllegalArgumentException(e);
        }
        return publicKey1;
    }

    private static boolean isSignatureValid(String signedData, String signature) {
        boolean valid = false;
        try {
            PublicKey publicKey = decodePublicKey(LicenseVerifier.decrypt("", VerifierKeys.keyPartOne));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so signedData must match the bytes that
            // were signed.
            sig.update(signedData.getBytes());
            if (sig.verify(Base64.decode(signature))) {
                valid = true;
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        } catch (DonkeyException e) {
        }
        
        // The checked crypto and decoding errors above are swallowed, which leaves valid false.
        return valid;
    }
}
