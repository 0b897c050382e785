/*
 * Each call draws on the one Canvas with the current Paint, and shape wraps the draw calls so each
 * sets its own fill or stroke style and puts the old one back. save and restore pair a canvas save
 * with a Paint copy on savedPaints. clipRect keeps a separate stack of canvas save counts for
 * resetClip. The coloured text helpers change the Paint's colour and stroke width only for their
 * own call.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayDeque;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import font.FontInfo;

/**
 * Drawing calls on an android Canvas with one Paint holding the colour, font, gradient and stroke.
 * Text y is the baseline. drawString and drawLabel start at x; drawText and the drawCentered
 * calls centre the text on x.
 */
public class DrawTarget {
	private final Canvas canvas;
	/**
	 * restore swaps in a saved Paint, so a Paint taken from getPaint before restore no longer
	 * affects drawing.
	 */
	private Paint paint;
	private final ArrayDeque<Paint> savedPaints = new ArrayDeque<Paint>();
	private final ArrayDeque<Integer> clipSaveCounts = new ArrayDeque<Integer>();

	public DrawTarget(Canvas canvas) {
		this.canvas = canvas;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	// state

	/** Saves the transform, clip, colour and font. */
	public void save() {
		canvas.save();
		// Pushes a copy, so later colour or font changes leave the saved Paint untouched.
		savedPaints.push(new Paint(paint));
	}

	public void restore() {
		canvas.restore();
		if (!savedPaints.isEmpty()) {
			paint = savedPaints.pop();
		}
	}

	public void saveState() {
		save();
	}

	public void restoreState() {
		restore();
	}

	public void setColor(RgbColor color) {
		paint.setColor(color.getRgb());
	}

	public void setFont(FontSpec spec) {
		FontInfo font = spec.getFont();
		// The font's style is applied on top of its typeface, and its size goes to setTextSize in
		// pixels.
		paint.setTypeface(Typeface.create(font.getTypeface(), font.getStyle()));
		paint.setTextSize(font.getSize());
	}

	/** A null gradient goes back to the plain colour. */
	public void setGradient(GradientFill gradient) {
		paint.setShader(gradient == null ? null : gradient.getShader());
	}

	/** Following shape calls draw outlines (with the stroke width) until endStroke. */
	public void beginStroke() {
		paint.setStyle(Paint.Style.STROKE);
	}

	public void endStroke() {
		paint.setStyle(Paint.Style.FILL);
		// Width 0 is Android's hairline, so a stroke width set earlier is lost and must be set
		// again.
		paint.setStrokeWidth(0);
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	// transform and clip

	public void translate(double x, double y) {
		canvas.translate((float) x, (float) y);
	}

	public void rotate(double radian, double cx, double cy) {
		// Takes radians and turns around (cx, cy); e.g. Math.PI / 2 becomes 90 degrees, which is
		// clockwise on screen since y points down.
		canvas.rotate((float) Math.toDegrees(radian), (float) cx, (float) cy);
	}

	public void scale(double sx, double sy) {
		canvas.scale((float) sx, (float) sy);
	}

	/** Applies a 3x3 matrix given row by row (scaleX, skewX, transX, skewY, scaleY, transY, 0, 0, 1). */
	public void transform(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
		Matrix m = new Matrix();
		// setValues reads the nine values row by row, so a, b, c form the first row; concat
		// applies the matrix on top of the current transform.
		m.setValues(new float[] {(float) a, (float) b, (float) c, (float) d, (float) e, (float) f, (float) g, (float) h, (float) i});
		canvas.concat(m);
	}

	public void clipRect(int x, int y, int width, int height) {
		// The save count is pushed before clipping, so resetClip also undoes any translate or
		// rotate done after this clipRect.
		clipSaveCounts.push(canvas.save());
		canvas.clipRect(x, y, x + width, y + height);
	}

	/** Removes the clip set by the last clipRect. */
	public void resetClip() {
		if (!clipSaveCounts.isEmpty()) {
			// With nothing pushed this does nothing; nested clips are undone last first, one per
			// call.
			canvas.restoreToCount(clipSaveCounts.pop());
		}
	}

	public void clearClip() {
		resetClip();
	}

	// shapes

	private void shape(Paint.Style style, Runnable draw) {
		// Restoring the old style keeps fill and stroke calls from changing the style that later
		// calls see.
		Paint.Style old = paint.getStyle();
		paint.setStyle(style);
		draw.run();
		paint.setStyle(old);
	}

	public void fillRect(double x, double y, double width, double height) {
		shape(Paint.Style.FILL, () -> canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint));
	}

	public void drawRect(double x, double y, double width, double height) {
		shape(Paint.Style.STROKE, () -> canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint));
	}

	public void fillOval(double x, double y, double width, double height) {
		shape(Paint.Style.FILL, () -> canvas.drawOval(new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)), paint));
	}

	public void drawOval(double x, double y, double width, double height) {
		shape(Paint.Style.STROKE, () -> canvas.drawOval(new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)), paint));
	}

	/** Angles in degrees, counter-clockwise from 3 o'clock as in java.awt. */
	public void fillArc(double x, double y, double width, double height, int startAngle, int arcAngle) {
		// Angles are negated because Android sweeps clockwise; e.g. startAngle 0 and arcAngle 90
		// fill the pie slice from 3 o'clock up to 12 o'clock.
		shape(Paint.Style.FILL, () -> canvas.drawArc(new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)),
				-startAngle, -arcAngle, true, paint));
	}

	public void fillRoundRect(double x, double y, double width, double height, int arcWidth, int arcHeight) {
		// Arc sizes are diameters in the java.awt form, so they are halved into Android corner
		// radii; e.g. arcWidth 20 gives radius 10.
		shape(Paint.Style.FILL, () -> canvas.drawRoundRect(new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)),
				arcWidth / 2f, arcHeight / 2f, paint));
	}

	public void drawRoundRect(double x, double y, double width, double height, int arcWidth, int arcHeight) {
		shape(Paint.Style.STROKE, () -> canvas.drawRoundRect(new RectF((float) x, (float) y, (float) (x + width), (float) (y + height)),
				arcWidth / 2f, arcHeight / 2f, paint));
	}

	/** The outline of a box with rounded corners of the given radius and line width. */
	public void drawBox(double x, double y, double width, double height, int radius, int lineWidth) {
		float old = paint.getStrokeWidth();
		paint.setStrokeWidth(lineWidth);
		// radius is doubled because drawRoundRect halves it again; e.g. radius 8 becomes arc 16
		// and corner radius 8. The stroke width is put back afterwards.
		drawRoundRect(x, y, width, height, radius * 2, radius * 2);
		paint.setStrokeWidth(old);
	}

	public void drawLine(double x1, double y1, double x2, double y2) {
		canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, paint);
	}

	private Path polygon(int[] xs, int[] ys) {
		Path path = new Path();
		// xs must hold at least one point and ys at least as many as xs, or an index exception
		// follows; close joins the last point to the first.
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		path.close();
		return path;
	}

	public void fillPolygon(int[] xs, int[] ys) {
		shape(Paint.Style.FILL, () -> canvas.drawPath(polygon(xs, ys), paint));
	}

	/** points[0] holds the x values, points[1] the y values. */
	public void fillPolygon(int[][] points) {
		fillPolygon(points[0], points[1]);
	}

	public void drawPolygon(int[] xs, int[] ys) {
		shape(Paint.Style.STROKE, () -> canvas.drawPath(polygon(xs, ys), paint));
	}

	// images

	/** Draws the image with its top left at (x, y), at its size and alpha. */
	public void drawImage(AnimationFrame image, double x, double y) {
		drawFlippedImage(image, x, y, false, false);
	}

	public void drawCenteredImage(AnimationFrame image, double cx, double cy) {
		// Halving uses int division, e.g. a 33 px wide image at cx 100 starts at x 84.
		drawImage(image, cx - image.getWidth() / 2, cy - image.getHeight() / 2);
	}

	public void drawImageCentered(AnimationFrame image, double cx, double cy) {
		drawCenteredImage(image, cx, cy);
	}

	public void drawFlippedImage(AnimationFrame image, double x, double y, boolean flipX, boolean flipY) {
		Bitmap bitmap = image.getBitmap();
		// A fresh Paint per call keeps the image alpha off the shared Paint; FILTER_BITMAP_FLAG
		// smooths the scaling.
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setAlpha(image.getAlpha());
		// The destination uses the frame's drawn size, so the whole bitmap is stretched to
		// whatever setSize gave.
		RectF dst = new RectF((float) x, (float) y, (float) x + image.getWidth(), (float) y + image.getHeight());
		canvas.save();
		// Scaling by -1 around the destination centre mirrors the image in place; canvas.restore
		// undoes it for later draws.
		canvas.scale(flipX ? -1 : 1, flipY ? -1 : 1, dst.centerX(), dst.centerY());
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, p);
		canvas.restore();
	}

	// text

	public int stringWidth(String text) {
		// Rounds the float width to the nearest int, e.g. 41.5 gives 42.
		return Math.round(paint.measureText(text));
	}

	public int measureWidth(String text) {
		return stringWidth(text);
	}

	public void drawString(String text, double x, double y) {
		shape(Paint.Style.FILL, () -> canvas.drawText(text, (float) x, (float) y, paint));
	}

	public void drawLabel(String text, double x, double y) {
		drawString(text, x, y);
	}

	public void drawText(String text, double x, double y) {
		// Shifts left by half the width in the current font, e.g. a 60 px wide text at x 100
		// starts at 70.
		drawString(text, x - paint.measureText(text) / 2, y);
	}

	public void drawCenteredText(String text, double x, double y) {
		drawText(text, x, y);
	}

	public void drawCenteredString(String text, double x, double y) {
		drawText(text, x, y);
	}

	/** Text in fill, outlined lineWidth wide in outline (the outline only when outlined). */
	public void drawString(String text, double x, double y, RgbColor fill, RgbColor outline, int lineWidth, boolean outlined) {
		int color = paint.getColor();
		if (outlined) {
			float old = paint.getStrokeWidth();
			// Doubling leaves lineWidth showing outside the glyph, as the fill drawn next covers
			// the inner half of the stroke; e.g. lineWidth 2 strokes 4 wide.
			paint.setStrokeWidth(lineWidth * 2);
			paint.setColor(outline.getRgb());
			shape(Paint.Style.STROKE, () -> canvas.drawText(text, (float) x, (float) y, paint));
			paint.setStrokeWidth(old);
		}
		// The fill is drawn after the outline so it sits on top, and the saved colour is put back
		// at the end.
		paint.setColor(fill.getRgb());
		drawString(text, x, y);
		paint.setColor(color);
	}

	/** Centred text in fill with a frame of frameArgb, lineWidth wide. */
	public void drawFramedString(String text, double x, double y, RgbColor fill, int frameArgb, int lineWidth, boolean framed) {
		// frameArgb is split into red, green, blue and alpha bytes, e.g. 0x80FF0000 gives 255, 0,
		// 0 with alpha 128; >>> keeps the alpha unsigned.
		drawString(text, x - paint.measureText(text) / 2, y, fill, new RgbColor((frameArgb >> 16) & 255, (frameArgb >> 8) & 255,
				frameArgb & 255, frameArgb >>> 24), lineWidth, framed);
	}

	public void drawCenteredString(String text, double x, double y, RgbColor fill, RgbColor outline) {
		drawString(text, x - paint.measureText(text) / 2, y, fill, outline, 1, true);
	}

	/** Centred text with an outline in outline, lineWidth wide. */
	public void drawOutlinedText(String text, double x, double y, RgbColor fill, RgbColor outline, int lineWidth) {
		drawString(text, x - paint.measureText(text) / 2, y, fill, outline, lineWidth, true);
	}

	/** Centred text in fill over its shadow in shadow, offset by 2 px. */
	public void drawShadowText(String text, double x, double y, RgbColor shadow, RgbColor fill) {
		int color = paint.getColor();
		paint.setColor(shadow.getRgb());
		// The shadow is drawn first, 2 px right and down, so the fill covers it.
		drawText(text, x + 2, y + 2);
		paint.setColor(fill.getRgb());
		drawText(text, x, y);
		paint.setColor(color);
	}

	public void drawText(String text, double x, double y, RgbColor shadow, RgbColor fill) {
		drawShadowText(text, x, y, shadow, fill);
	}

	/** Like drawShadowText with the shadow offset by offset + 1 px. */
	public void drawShadowedText(String text, double x, double y, RgbColor fill, RgbColor shadow, int offset) {
		int color = paint.getColor();
		paint.setColor(shadow.getRgb());
		// Offset 0 still shifts the shadow 1 px; offset 2 puts it 3 px right and 3 px down.
		drawText(text, x + offset + 1, y + offset + 1);
		paint.setColor(fill.getRgb());
		drawText(text, x, y);
		paint.setColor(color);
	}
}
