/*
 * Static helpers. Each direction test masks one bit, so a combined value like 3 (up and right)
 * passes two tests. encode and decode are UTF-8 Base64 without line breaks, so decode(encode(s))
 * returns s.
 */
package jp.ne.valrevex.util.andr_applet;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers: direction bits (1 up, 2 right, 4 down, 8 left), user input checks and the
 * reversible encoding of a stored password.
 */
public abstract class CommonUtils {

	public static boolean isUp(int direction) {
		return (direction & 1) != 0;
	}

	public static boolean isRight(int direction) {
		return (direction & 2) != 0;
	}

	public static boolean isDown(int direction) {
		return (direction & 4) != 0;
	}

	public static boolean isLeft(int direction) {
		return (direction & 8) != 0;
	}

	/**
	 * Only printable ASCII is allowed; tabs separate the fields of a request.
	 */
	public static boolean hasInvalidChars(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Space (0x20) through tilde (0x7e) pass, while a tab, a newline or a non-ASCII
			// character such as 'é' makes it return true; an empty string returns false.
			if (c < 0x20 || c > 0x7e) {
				return true;
			}
		}
		return false;
	}

	public static String encode(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Text that is not valid Base64 gives an empty string.
	 */
	public static String decode(String s) {
		try {
			return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
