/*
 * Models a rectangular control whose box is measured from its image, or from its text and font,
 * plus padding, and is stored by its top left corner. The centre-based setters work out that
 * corner from the current size. The visible, active and enabled flags gate both drawing and hit
 * testing: paint draws only visible and active actors, and isHit also rejects disabled ones.
 * processTouch sets pressed, click runs the Bullet action only when enabled, and subclasses change
 * the look through the fadeIn, drawIndicator and drawIcon hooks that onDraw calls.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Paint;
import android.graphics.Typeface;

import font.FontInfo;

/**
 * An on-screen control: a text or an image in a box, that can be shown, enabled, pressed and
 * clicked. x and y (also left and top, posX and posY) are its top left corner; setPosition,
 * setXY and setCenter place its centre.
 */
public class GameActor implements GameObject {
	public static final RgbColor DISABLED_COLOR = new RgbColor(100, 100, 100);

	/**
	 * x and y mirror left and top; setLocation keeps all six position fields in step, so assigning
	 * x or y directly leaves left and top unchanged, and those are what contains and onDraw read.
	 */
	public int x;
	public int y;
	protected int left;
	protected int top;
	protected double posX;
	protected double posY;
	protected int width;
	protected int height;
	/**
	 * Padding reaches the size only through fitSize, so a change needs a refit, which setPadding
	 * does.
	 */
	protected int paddingX;
	protected int paddingY;
	/**
	 * Margins widen getWidth, getHeight and the hit area in contains, but not width and height, so
	 * the frame drawn in onDraw ignores them.
	 */
	protected int marginX;
	protected int marginY;
	protected boolean visible = true;
	protected boolean active = true;
	protected boolean enabled = true;
	protected boolean pressed;
	protected boolean selected;
	protected boolean centered;
	protected boolean framed;
	protected boolean fixed;
	protected double speedX;
	protected double speedY;
	protected String text;
	protected FontSpec font;
	protected AnimationFrame image;
	protected RgbColor backgroundColor = RgbColor.BASE_COLOR;
	protected RgbColor textColor = RgbColor.WHITE;
	protected RgbColor shadowColor = RgbColor.GRAY;
	protected boolean shadowEnabled;
	protected Bullet action;

	/** A text control at (x, y); centered centres the text in its box. */
	public GameActor(String text, int x, int y, boolean centered, FontSpec font) {
		// fitSize runs before setLocation; with a null font or text the size stays 0 by 0, because
		// fitSize measures text only when both are set.
		this.text = text;
		this.font = font;
		this.centered = centered;
		fitSize();
		setLocation(x, y);
	}

	public GameActor(AnimationFrame image) {
		// The corner starts at (0, 0).
		this(image, 0, 0, true);
	}

	public GameActor(AnimationFrame image, int x, int y, boolean centered) {
		this.image = image;
		this.centered = centered;
		fitSize();
		setLocation(x, y);
	}

	/** Sizes the box to the image or the text plus the padding. */
	protected void fitSize() {
		// An image wins over text: a 40 by 20 image with padding 4 and 2 gives a 48 by 24 box;
		// with neither image nor text and font, width and height keep their old values.
		if (image != null) {
			width = image.getWidth() + paddingX * 2;
			height = image.getHeight() + paddingY * 2;
		} else if (text != null && font != null) {
			Paint paint = textPaint();
			Paint.FontMetrics m = paint.getFontMetrics();
			width = Math.round(paint.measureText(text)) + paddingX * 2;
			// descent minus ascent (ascent is negative) gives a line height that does not depend
			// on which glyphs the text has.
			height = Math.round(m.descent - m.ascent) + paddingY * 2;
		}
	}

	private Paint textPaint() {
		// A fresh Paint is built on every call, for measuring only; drawing uses the Paint inside
		// DrawTarget.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		FontInfo info = font.getFont();
		paint.setTypeface(Typeface.create(info.getTypeface(), info.getStyle()));
		paint.setTextSize(info.getSize());
		return paint;
	}

	// position and size

	/** Places the top left corner. */
	public void setLocation(int x, int y) {
		this.x = left = x;
		this.y = top = y;
		posX = x;
		posY = y;
	}

	public void setBottomRight(int x, int y) {
		setLocation(x, y);
	}

	/** Places the centre. */
	public void setPosition(int cx, int cy) {
		// Integer halving: a 49 by 20 box centred at (100, 50) gets its corner at (76, 40), and
		// getCenterX gives 100 again; call this after a size change, because it uses the current
		// size.
		setLocation(cx - width / 2, cy - height / 2);
	}

	public void setXY(int cx, int cy) {
		setPosition(cx, cy);
	}

	public void setCenter(int cx, int cy) {
		setPosition(cx, cy);
	}

	public void setX(int x) {
		setLocation(x, y);
	}

	public void setY(int y) {
		setLocation(x, y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getCenterX() {
		return x + width / 2;
	}

	public int getCenterY() {
		return y + height / 2;
	}

	/** The width with the margins. */
	public int getWidth() {
		// layoutRow in GameObject spaces actors by this width, margins included.
		return width + marginX * 2;
	}

	public int getHeight() {
		return height + marginY * 2;
	}

	public void setSize(int width, int height) {
		// The corner stays put, so the centre shifts; a later setPadding or setText re-measures
		// and overwrites this size.
		this.width = width;
		this.height = height;
	}

	/** Space between the content and the box edge; resizes the box, keeping its centre. */
	public void setPadding(int px, int py) {
		// The centre is read before fitSize changes the size: padding 0 to 4 on a 40-wide box at
		// corner 10 keeps centre 30, and the corner moves to 6.
		int cx = getCenterX();
		int cy = getCenterY();
		paddingX = px;
		paddingY = py;
		fitSize();
		setPosition(cx, cy);
	}

	/** Space around the box, drawn by subclasses that frame it; part of the size and hit area. */
	public void setMargin(int mx, int my) {
		marginX = mx;
		marginY = my;
	}

	/** Gives all the actors the width of the widest plus extra. */
	public static void equalizeWidths(int extra, GameActor... actors) {
		int w = 0;
		for (GameActor a : actors) {
			w = Math.max(w, a.width);
		}
		for (GameActor a : actors) {
			int cx = a.getCenterX();
			a.width = w + extra;
			a.setPosition(cx, a.getCenterY());
		}
	}

	/** Gives all the actors the width and height of the largest plus extra. */
	public static void alignSize(int extra, GameActor... actors) {
		// Heights are collected first, then the widths are equalised, then each height is set
		// while keeping the vertical centre read just before it.
		int h = 0;
		for (GameActor a : actors) {
			h = Math.max(h, a.height);
		}
		equalizeWidths(extra, actors);
		for (GameActor a : actors) {
			int cy = a.getCenterY();
			a.height = h + extra;
			a.setPosition(a.getCenterX(), cy);
		}
	}

	// movement

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public void setSpeed(double sx, double sy) {
		speedX = sx;
		speedY = sy;
	}

	/** A fixed actor does not move. */
	public boolean canMoveTo(double newX, double newY) {
		// The target coordinates are not looked at; only the fixed flag decides.
		return !fixed;
	}

	// state

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** An inactive actor is neither drawn nor touched. */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** A hidden actor counts as inactive: it takes no input. */
	public boolean isActive() {
		return visible && active;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setText(String text) {
		// Reapplying the current padding re-measures the box for the new text and keeps its
		// centre.
		this.text = text;
		setPadding(paddingX, paddingY);
	}

	/** The font for labels placed on this actor. */
	public FontSpec getLabelFont() {
		// With no font, a new default FontSpec is made on every call and is not stored.
		return font != null ? font : new FontSpec(18);
	}

	public String getText() {
		return text;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setFramed(boolean framed) {
		this.framed = framed;
	}

	public void setBackgroundColor(RgbColor color) {
		backgroundColor = color;
	}

	public void setForegroundColor(RgbColor color) {
		// Sets the same field as setTextColor.
		textColor = color;
	}

	public void setTextColor(RgbColor color) {
		textColor = color;
	}

	public void setShadowEnabled(boolean shadow) {
		shadowEnabled = shadow;
	}

	public void setShadowColor(RgbColor color) {
		shadowColor = color;
	}

	/** Hook called each frame drawn, for controls that fade in. */
	public void fadeIn() {
	}

	// touch

	public boolean contains(double px, double py) {
		// Half-open box widened by the margins: with left 10, width 20 and marginX 2, px from 8 up
		// to but not including 32 hits.
		return visible && active && left - marginX <= px && px < left + width + marginX
				&& top - marginY <= py && py < top + height + marginY;
	}

	/** With includeDisabled false, a disabled actor contains nothing. */
	public boolean contains(double px, double py, boolean includeDisabled) {
		// includeDisabled true skips only the enabled test; the visible and active tests in
		// contains still apply.
		return (includeDisabled || enabled) && contains(px, py);
	}

	public boolean isHit(double px, double py) {
		return contains(px, py, false);
	}

	public boolean hit(double px, double py) {
		return isHit(px, py);
	}

	/**
	 * Presses the actor while a touch is down on it. Returns whether the touch is on it; baseHit
	 * counts the touch as on it.
	 */
	public boolean processTouch(double px, double py, boolean down, boolean baseHit) {
		// pressed is reassigned on every call, so a move off the actor or an up clears it; baseHit
		// counts as a hit whatever the position, yet pressed still follows down.
		boolean hit = baseHit || isHit(px, py);
		pressed = hit && down;
		return hit;
	}

	public void setAction(Bullet action) {
		this.action = action;
	}

	public void setListener(Bullet action) {
		setAction(action);
	}

	/** Runs the action of an enabled actor. */
	public void click() {
		if (enabled && action != null) {
			action.run();
		}
	}

	public void performClick() {
		click();
	}

	// drawing

	public void paint(DrawTarget g) {
		if (visible && active) {
			// fadeIn runs once per drawn frame, and only for visible and active actors, before the
			// draw.
			fadeIn();
			draw(g);
		}
	}

	protected void draw(DrawTarget g) {
		onDraw(g);
	}

	/** Draws the frame, then the image or the text, then the indicator and icon hooks. */
	protected void onDraw(DrawTarget g) {
		if (framed) {
			// Pressed and disabled actors share the darker background.
			RgbColor bg = pressed || !enabled ? backgroundColor.darker() : backgroundColor;
			g.setColor(bg);
			g.fillRoundRect(left, top, width, height, 8, 8);
			// A selected actor gets its frame outline in ACCENT_COLOR instead of textColor.
			g.setColor(selected ? RgbColor.ACCENT_COLOR : textColor);
			g.drawRoundRect(left, top, width, height, 8, 8);
		}
		if (image != null) {
			g.drawCenteredImage(image, getCenterX(), getCenterY());
		} else if (text != null && font != null) {
			g.setFont(font);
			// The metrics come from the draw Paint after setFont, not from textPaint.
			Paint.FontMetrics m = g.getPaint().getFontMetrics();
			// Centres the glyph box vertically: with ascent -15 and descent 5 the baseline is the
			// centre plus 5.
			int baseline = Math.round(getCenterY() - (m.ascent + m.descent) / 2);
			// Centred text is anchored at the box centre and drawn with drawText; other text
			// starts at the left padding and is drawn with drawString.
			int tx = centered ? getCenterX() : left + paddingX;
			// A disabled actor's text uses DISABLED_COLOR whatever textColor is.
			RgbColor fg = enabled ? textColor : DISABLED_COLOR;
			// The shadow is drawn first, one pixel down and right, so the text covers it.
			if (shadowEnabled) {
				g.setColor(shadowColor);
				drawLabelText(g, tx + 1, baseline + 1);
			}
			g.setColor(fg);
			drawLabelText(g, tx, baseline);
		}
		// The hooks run last, on top, even when there is neither image nor text.
		drawIndicator(g);
		drawIcon(g);
	}

	private void drawLabelText(DrawTarget g, int tx, int baseline) {
		if (centered) {
			g.drawText(text, tx, baseline);
		} else {
			g.drawString(text, tx, baseline);
		}
	}

	/** Hook for a subclass's own shape. */
	protected void drawIndicator(DrawTarget g) {
	}

	/** Hook for a subclass's own icon. */
	protected void drawIcon(DrawTarget g) {
	}
}
