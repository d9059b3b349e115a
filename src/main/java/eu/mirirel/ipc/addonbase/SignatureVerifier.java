/*
 * Checks whether an installed package is signed by an expected certificate by comparing its SHA-1
 * fingerprint with a fixed string. getSignatureSha1 reads the package's first signature and parses
 * it as an X.509 certificate. It then hashes the certificate's encoded bytes with SHA-1, and toHex
 * formats the digest as uppercase hex pairs joined by colons. A package that is not installed
 * yields null, so both checks return false for it.
 */
package eu.mirirel.ipc.addonbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SignatureVerifier {

	public static final boolean isMiriRelSigned(final Context context) {
		// The fingerprint is compared as a string, so it must keep the exact uppercase
		// colon-separated format that toHex produces.
		return "63:0A:5E:0B:23:CD:2D:01:47:15:D5:8B:2F:EF:00:05:1F:43:52:88".equals(getSignatureSha1(context, "eu.mirirel"));
	}

	public static final boolean isLocationPickerSigned(final Context context) {
		return "17:AE:A3:09:75:B5:5B:0F:47:E1:DC:D4:DA:4B:DD:00:1E:C5:BF:2D".equals(getSignatureSha1(context, "eu.mirirel.locationpicker"));
	}

	private static final String getSignatureSha1(final Context context, final String targetPackage) {
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A package that is not installed has no signature to match.
			return null;
		}
		// Only the first signature is considered when a package carries several.
		byte[] cert = packageInfo.signatures[0].toByteArray();
		ByteArrayInputStream input = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch(CertificateException e) {
			e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(input);
		} catch(CertificateException e) {
			e.printStackTrace();
		}
		String hexString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// The digest covers the whole encoded certificate, not only its public key.
			byte[] publicKey = md.digest(c.getEncoded());
			hexString = new String(toHex(publicKey));
		} catch(NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch(CertificateEncodingException e) {
			e.printStackTrace();
		}
		return hexString;
	}

	@SuppressLint("DefaultLocale")
	private static final String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for(int i = 0; i < buf.length; i++) {
			// toHexString sign-extends negative bytes, so -1 gives "ffffffff". Keeping the last
			// two characters yields "FF", and 10 gives "a", which is padded to "0A".
			String hex = Integer.toHexString(buf[i]);
			int padding = hex.length();
			if(padding == 1) hex = "0" + hex;
			if(padding > 2) hex = hex.substring((padding - 2), padding);

			result.append(hex.toUpperCase());
			if(i < buf.length - 1) result.append(':');
		}
		return result.toString();
	}
}
