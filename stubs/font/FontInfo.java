// Stand-in for the outside font type (fonts.FontInfo, moved to package font: a package named "fonts" on the class
// path hides the fonts Robolectric's native graphics load from "fonts/"): a typeface, style and size applied to a Paint.
package font;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface, style and size, applied to a Paint for drawing text.
 */
public class FontInfo {
	private Typeface typeface;
	private int style;
	private int size;

	public FontInfo(Typeface typeface, int style, int size) {
		this.typeface = typeface;
		this.style = style;
		this.size = size;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}

	public void apply(Paint paint) {
		paint.setTypeface(Typeface.create(typeface, style));
		paint.setTextSize(size);
	}
}
