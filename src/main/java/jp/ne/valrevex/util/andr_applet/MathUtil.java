/*
 * Wraps Math calls in static helpers that return int or double for game code.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * Number helpers shared by the game code.
 */
public class MathUtil {
	public static double abs(double value) {
		return Math.abs(value);
	}

	/** Rounds half up to the nearest int. */
	public static int round(double value) {
		// Math.round on a double returns a long, and the cast narrows it: 2.5 gives 3 and -2.5
		// gives -2.
		return (int) Math.round(value);
	}

	/** Truncates toward zero. */
	public static int toInt(double value) {
		return (int) value;
	}
}
