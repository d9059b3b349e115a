/*
 * Makes random codes from a two-letter prefix chosen by type plus a number from 0 to 99.
 */
package eu.mirirel.gui.cache;

import java.util.Random;

public final class RandomCodes {

	private static final Random random = new Random();

	public static String randomCode(byte type) {
		String code = null;
		// Types other than 0 or 1 return null, and there is no zero padding, so a draw of 7 gives
		// "SA7".
		switch (type) {
			case 0:
				code = "SA" + random.nextInt(100);
				break;
			case 1:
				code = "LO" + random.nextInt(100);
				break;
		}
		return code;
	}
}
