/*
 * Gives a static max of two ints for layout arithmetic.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * Small helpers for laying out controls.
 */
public class LayoutUtil {
	public static int maxInt(int a, int b) {
		return Math.max(a, b);
	}
}
