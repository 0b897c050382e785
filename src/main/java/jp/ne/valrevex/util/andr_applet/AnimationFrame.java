/*
 * Every constructor ends in the Bitmap one, which takes width and height from the bitmap. setSize
 * later changes only the drawn size, while scale and resize make a new bitmap and frame.
 */
package jp.ne.valrevex.util.andr_applet;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image: a bitmap loaded from a raw resource, or a cell cut from a sprite sheet. It is drawn at
 * its size (setSize) with its alpha (setAlpha).
 */
public class AnimationFrame {
	private Bitmap bitmap;
	private int width;
	private int height;
	private int alpha = 255;

	public AnimationFrame(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	/** Loads the raw resource with the given id. */
	public AnimationFrame(int resId) {
		// Resources come from AppContext's game view, so the game must be registered first.
		this(BitmapFactory.decodeResource(getResources(), resId));
	}

	/** Loads a raw resource by its file name, e.g. "lock.png". */
	public AnimationFrame(String fileName) {
		// The regex strips the last extension, so "lock.png" looks up the raw resource "lock"; an
		// unknown name gives id 0.
		this(getResources().getIdentifier(fileName.replaceFirst("\\.[^.]*$", ""), "raw",
				AppContext.getGameView().getContext().getPackageName()));
	}

	/** The cell at (x, y) of size w x h of a sheet. */
	public AnimationFrame(Bitmap sheet, int x, int y, int w, int h) {
		// The region must lie inside sheet, or Bitmap.createBitmap throws.
		this(Bitmap.createBitmap(sheet, x, y, w, h));
	}

	private static Resources getResources() {
		return AppContext.getGameView().getResources();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/** Sets the size it is drawn at. */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** A copy of this image scaled to width x height. */
	public AnimationFrame scale(int width, int height) {
		// The copy is a new filtered bitmap at alpha 255; this frame keeps its bitmap, size and
		// alpha.
		return new AnimationFrame(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	public AnimationFrame resize(int width, int height) {
		return scale(width, height);
	}

	/** Frees the bitmap; the frame is not drawn afterwards. */
	public void dispose() {
		bitmap.recycle();
	}
}
