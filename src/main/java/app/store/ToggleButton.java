/*
 * Button 40 wide and 50 tall whose icon is a filled triangle with a thin bar to its right,
 * centered in the button. It uses the on color while enabled and not pressed, and the off color
 * otherwise. The rotate flag turns the whole icon by half a turn about its center, which flips its
 * direction.
 */
package app.store;

import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.RgbColor;

public class ToggleButton extends GameActor {
	private boolean rotated;
	
	public ToggleButton(boolean rotate) {
		this("", rotate);
	}
	
	public ToggleButton(String message, boolean rotate) {
		super(message, -100, -100, true, null);
		rotated = rotate;
		setPosition(0, 0);
		width = 40;
		height = 50;
}
	
	@Override
	protected void drawIcon(DrawTarget g) {
		int x2 = x + width / 2;
		int y2 = y + height / 2;
		if (rotated) {
			// save and restore bracket the rotation, so it does not carry into later drawing.
			g.save();
			g.rotate(Math.PI, x2, y2);
		}
		if (enabled && !pressed) {
			g.setColor(RgbColor.COLOR_ON);
		} else {
			g.setColor(RgbColor.COLOR_OFF);
		}
		// Points relative to the center are (7,-15), (-11,0) and (7,15); the bar that follows
		// starts 9 pixels right of center and is 30 tall.
		final int[][] polygon = { { 7, -11, 7 }, { -15, 0, 15 } };
		for (int i = 0; i < polygon[0].length; i++) {
			polygon[0][i] += x2;
			polygon[1][i] += y2;
		}
		g.fillPolygon(polygon);
		x2 += 9;
		g.fillRect(x2, y2 - 15, 2, 30);
		if (rotated) {
			g.restore();
		}
	}

}
