/*
 * Wraps a FontInfo built from a face constant, an Android Typeface style and a size, and gives it
 * value equality so that equal specs compare and hash alike. The face constants map to Android's
 * serif, sans-serif and monospace typefaces, and the one- and two-argument constructors always use
 * serif.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Typeface;

import java.util.Objects;

import font.FontInfo;

public class FontSpec {
	public static int FACE_SERIF = 0;
	public static int FACE_SANS = 1;
	public static int FACE_MONO = 2;
	public static int FACE_DEFAULT = FACE_SANS;

	private FontInfo font;

	public FontSpec(int size) {
		font = new FontInfo(Typeface.SERIF, Typeface.NORMAL, size);
	}
	public FontSpec(int style, int size) {
		font = new FontInfo(Typeface.SERIF, style, size);
	}

	public FontSpec(int face, int style, int size) {
		Typeface ttf = toTypeface(face);
		font = new FontInfo(ttf, style, size);
	}

	/**
	 * Any face value other than the three constants yields null, which the constructor passes on
	 * to FontInfo unchanged.
	 */
	private Typeface toTypeface(int face) {
		Typeface ttf = null;
		if (face == FACE_SERIF) {
			ttf = Typeface.SERIF;
		} else if (face == FACE_SANS) {
			ttf = Typeface.SANS_SERIF;
		} else if (face == FACE_MONO) {
			ttf = Typeface.MONOSPACE;
		}
		return ttf;
	}

	public FontInfo getFont() {
		return font;
	}

	public int getSize() {
		return font.getSize();
	}

	/**
	 * Two specs are equal when typeface, style and size all match, which are the same three values
	 * hashCode combines.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (! (obj instanceof FontSpec)) {
			return false;
		}
		FontSpec other = (FontSpec) obj;

		if (! font.getTypeface().equals(other.font.getTypeface()))
				return false;
		if (font.getStyle() != other.font.getStyle()) return false;
		if (font.getSize() != other.font.getSize()) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(font.getTypeface(), font.getStyle(), font.getSize());
	}

}
