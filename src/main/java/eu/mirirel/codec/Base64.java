/*
 * Turns Base64 text into bytes in a single pass. Each character adds 6 bits, and a byte is written
 * whenever 8 or more bits are waiting. Any unknown character, or any data character after an '=',
 * is rejected.
 */
package eu.mirirel.codec;

/**
 * Decodes Base64 text (RFC 4648, padding optional, whitespace skipped).
 */
public final class Base64 {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private Base64() {
    }

    public static byte[] decode(String text) throws DonkeyException {
        if (text == null) {
            throw new DonkeyException("nothing to decode");
        }
        // This is an upper bound on the output size. For example, 8 characters give at most 6
        // bytes, and the buffer holds 9; the extra room covers any rounding.
        byte[] buffer = new byte[text.length() * 3 / 4 + 3];
        int length = 0;
        int bits = 0;
        int count = 0;
        boolean padded = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (c == '=') {
                padded = true;
                continue;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0 || padded) {
                throw new DonkeyException("bad Base64 character at " + i);
            }
            bits = (bits << 6) | value;
            count += 6;
            if (count >= 8) {
                count -= 8;
                buffer[length++] = (byte) (bits >> count);
            }
        }
        // After each character, count is always 0, 2, 4 or 6. A value of 6 means a single
        // character was left over, which can't make a byte. Two or three leftover characters make
        // one or two bytes, and their spare 4 or 2 bits are dropped.
        if (count >= 6) {
            throw new DonkeyException("truncated Base64 input");
        }
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }
}
