/*
 * Draws a labelled round choice and keeps its checked state. When the button belongs to a
 * RadioGroup, checking it first clears every button of that group, this one included, and then
 * sets its own flag.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Paint;

/**
 * A choice of a RadioGroup: a round mark before its text, filled while checked. A click checks it
 * and unchecks the others of its group.
 */
public class RadioButton extends GameActor {
	private boolean checked;
	private String value;
	private RgbColor onColor = RgbColor.WHITE;
	private RgbColor offColor = RgbColor.GRAY;
	/**
	 * Set by RadioGroup.add; while it is null, the button changes state on its own.
	 */
	RadioGroup group;

	public RadioButton(String text, int x, int y, boolean centered, FontSpec font) {
		super(text, x, y, centered, font);
		// The mark takes a square of side height in front of the text, so the width grows by
		// height.
		width += height;
	}

	public void setChecked(boolean checked) {
		// The order matters: uncheckAll also clears this button, so the flag set afterwards is
		// what keeps it checked.
		if (checked && group != null) {
			group.uncheckAll();
		}
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The colours of the checked and the unchecked button. */
	public void setColors(RgbColor on, RgbColor off) {
		onColor = on;
		offColor = off;
	}

	@Override
	public void click() {
		setChecked(true);
		super.click();
	}

	@Override
	protected void onDraw(DrawTarget g) {
		// With height 30, r = 10: the ring is 20 pixels across, centred at left + 15, and the
		// checked dot is 10 pixels across.
		int r = height / 3;
		int cx = left + height / 2;
		int cy = getCenterY();
		g.setColor(checked ? onColor : offColor);
		g.drawOval(cx - r, cy - r, r * 2, r * 2);
		if (checked) {
			g.fillOval(cx - r / 2, cy - r / 2, r, r);
		}
		g.setFont(font);
		Paint.FontMetrics m = g.getPaint().getFontMetrics();
		// Ascent is negative and descent positive, so subtracting their half-sum centres the
		// glyphs vertically on cy.
		g.drawString(text, left + height, Math.round(cy - (m.ascent + m.descent) / 2));
	}
}
