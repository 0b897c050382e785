/*
 * Checkbox built on GameActor: setImages gives it padding of the on image's width plus 4, and draw
 * puts the on or off image at the left edge, centred vertically, then lets GameActor draw the
 * label.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * チェックボックス。ラベルの左にオン/オフの画像を描き、押すたびに切り替わる。
 */
public class Camera extends GameActor {
	private boolean checked;
	private AnimationFrame onImage;
	private AnimationFrame offImage;

	public Camera(String label, int x, int y, boolean checked, FontSpec font) {
		super(label, x, y, false, font);
		this.checked = checked;
	}

	/** A hit toggles the box. */
	@Override
	public boolean isHit(double px, double py) {
		boolean hit = super.isHit(px, py);
		if (hit) {
			// Toggling happens inside isHit, so every hit test that succeeds flips the box;
			// testing twice for one touch flips it back.
			checked = !checked;
		}
		return hit;
	}

	public void setImages(AnimationFrame on, AnimationFrame off) {
		onImage = on;
		offImage = off;
		setPadding(on.getWidth() + 4, 0);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean b) {
		checked = b;
	}

	@Override
	protected void draw(DrawTarget g) {
		AnimationFrame box = checked ? onImage : offImage;
		if (box != null) {
			g.drawImage(box, left, top + (height - box.getHeight()) / 2);
		}
		super.draw(g);
	}
}
