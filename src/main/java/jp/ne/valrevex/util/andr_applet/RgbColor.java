/*
 * Packs colour channels into one ARGB int with Android's Color helpers and reads them back. The
 * constants are shared palette entries, and several of them are aliases of others.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Color;

/**
 * An immutable ARGB colour.
 */
public class RgbColor {
	public static final RgbColor BLACK = new RgbColor(0, 0, 0);
	public static final RgbColor WHITE = new RgbColor(255, 255, 255);
	public static final RgbColor GRAY = new RgbColor(128, 128, 128);
	public static final RgbColor DARK_GRAY = new RgbColor(64, 64, 64);
	public static final RgbColor RED = new RgbColor(255, 0, 0);
	public static final RgbColor YELLOW = new RgbColor(255, 255, 0);
	/**
	 * DEFAULT, LABEL_COLOR, COLOR_ON, COLOR_OFF, COLOR_TRACK, OUTLINE and TEXT are the same
	 * objects as BLACK, WHITE, GRAY or DARK_GRAY. Sharing them works because argb is final and
	 * never changes.
	 */
	public static final RgbColor DEFAULT = BLACK;
	public static final RgbColor BASE_COLOR = new RgbColor(60, 60, 90);
	public static final RgbColor LABEL_COLOR = WHITE;
	public static final RgbColor ACCENT_COLOR = new RgbColor(255, 200, 0);
	public static final RgbColor HIGHLIGHT_COLOR = new RgbColor(255, 255, 200);
	/**
	 * The fourth argument is alpha, so 60 here (and 100 for SHADE) out of 255 makes these colours
	 * mostly transparent.
	 */
	public static final RgbColor AIM_FILL = new RgbColor(255, 255, 255, 60);
	public static final RgbColor COLOR_BACKGROUND = new RgbColor(20, 20, 40);
	public static final RgbColor COLOR_ON = WHITE;
	public static final RgbColor COLOR_OFF = GRAY;
	public static final RgbColor COLOR_TRACK = DARK_GRAY;
	public static final RgbColor OUTLINE = BLACK;
	public static final RgbColor TEXT = WHITE;
	public static final RgbColor TITLE_TEXT = new RgbColor(255, 60, 60);
	public static final RgbColor SHADE = new RgbColor(0, 0, 0, 100);

	private final int argb;

	public RgbColor(int r, int g, int b) {
		// Colours made without an alpha value are fully opaque.
		this(r, g, b, 255);
	}

	public RgbColor(int r, int g, int b, int a) {
		// Color.argb takes alpha first, unlike this constructor, which takes it last.
		argb = Color.argb(a, r, g, b);
	}

	public int getRed() {
		return Color.red(argb);
	}

	public int getGreen() {
		return Color.green(argb);
	}

	public int getBlue() {
		return Color.blue(argb);
	}

	public int getAlpha() {
		return Color.alpha(argb);
	}

	/** The colour as an ARGB int. */
	public int getRgb() {
		return argb;
	}

	public int toArgb() {
		return argb;
	}

	/** Each channel at 70%, alpha kept. */
	public RgbColor darker() {
		// Each channel is scaled and then truncated: GRAY's 128 becomes 89 and WHITE's 255 becomes
		// 178.
		return new RgbColor((int)(getRed() * 0.7), (int)(getGreen() * 0.7), (int)(getBlue() * 0.7), getAlpha());
	}
}
