/*
 * Measures text with a Paint set to the FontSpec's typeface, style and size, and splits it into
 * lines that fit a pixel width, collected in a GameObjectList.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Paint;
import android.graphics.Typeface;

import font.FontInfo;

/**
 * Breaks a text into lines no wider than a given width in a font.
 */
public class TextWrapper {
	/**
	 * Returns the lines (Strings). Line breaks in the text are kept; a line is broken after the
	 * last space that fits, or between characters where no space fits (as in Japanese).
	 */
	public static GameObjectList wrap(String text, int width, FontSpec font) {
		Paint paint = new Paint();
		FontInfo info = font.getFont();
		paint.setTypeface(Typeface.create(info.getTypeface(), info.getStyle()));
		paint.setTextSize(info.getSize());
		GameObjectList lines = new GameObjectList();
		// The -1 limit keeps trailing empty pieces, so "a\n" gives two lines, the second one
		// empty.
		for (String rest : text.split("\n", -1)) {
			while (paint.measureText(rest) > width) {
				// At least one character is taken, so a width narrower than one glyph still moves
				// forward and the loop ends.
				int n = Math.max(1, paint.breakText(rest, true, width, null));
				int space = rest.lastIndexOf(' ', n);
				// A space at index 0 is ignored, because breaking there would produce an empty
				// line.
				if (0 < space) {
					n = space + 1;
				}
				// trim drops the space the line was broken after; the rest of the text starts just
				// past that space.
				lines.add(rest.substring(0, n).trim());
				rest = rest.substring(n);
			}
			lines.add(rest);
		}
		return lines;
	}
}
