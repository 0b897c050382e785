/*
 * Gives random integers from one shared Random, and every ranged method reduces to nextInt(n).
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.Random;

/**
 * 乱数。範囲は両端を含む。
 */
public class InputState {
	private final Random random = new Random();

	/** 0 to n - 1. */
	public int nextInt(int n) {
		// The double in [0, 1) is scaled by n and the cast truncates it, so n = 6 gives 0 to 5.
		return (int) (random.nextDouble() * n);
	}

	/** min to max. */
	public int nextInt(int min, int max) {
		// The + 1 makes max inclusive: min 3 and max 5 give 3 + nextInt(3), which is 3, 4 or 5.
		return min + nextInt(max - min + 1);
	}

	public int nextRange(int min, int max) {
		return nextInt(min, max);
	}

	public int range(int min, int max) {
		return nextInt(min, max);
	}

	/** -n to n. */
	public int nextSignedInt(int n) {
		return nextInt(-n, n);
	}
}
