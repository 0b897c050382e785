/*
 * Turns a string into short hexadecimal text by folding in its characters one at a time, using a
 * multiplier and modulus chosen by the caller.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * A polynomial string hash, given as hexadecimal text.
 */
public abstract class HashUtil {
	/**
	 * Each character is folded in as h = h * multiplier + c, modulo modulus.
	 */
	public static String hash(String text, int multiplier, int modulus) {
		long h = 0;
		for (int i = 0; i < text.length(); i++) {
			// Example with text "ab", multiplier 31 and modulus 1000: h becomes 97, then (97*31 +
			// 98) % 1000 = 105, which returns "69". Empty text returns "0".
			h = (h * multiplier + text.charAt(i)) % modulus;
		}
		return Long.toHexString(h);
	}
}
