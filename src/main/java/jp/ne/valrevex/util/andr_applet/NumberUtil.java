/*
 * Gives a static double-to-int conversion; the cast truncates, so 2.9 gives 2 and -2.9 gives -2.
 */
package jp.ne.valrevex.util.andr_applet;

public class NumberUtil {
	/** Truncates toward zero. */
	public static int toInt(double value) {
		return (int) value;
	}
}
