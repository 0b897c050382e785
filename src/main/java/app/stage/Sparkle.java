/*
 * A single four-pointed star particle drawn at an offset from its position. The offset grows by a
 * twentieth of its start value each tick, so a start of (14, 14) moves 0.7 per tick, and the
 * sprite destroys itself at age 20.
 */
package app.stage;

import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.RadialGradient;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;

class Sparkle extends GameSprite
{
	private double offsetX;
	private double offsetY;
	
	Sparkle(int x, int y) {
		// set position
		super(0, 0, 0);
		offsetX = x;
		offsetY = y;
		speedX = offsetX / 20;
		speedY = offsetY / 20;
		this.keepAlive = true;
	}

	@Override
	public boolean isOffScreen() {
		// Always reports on screen, so it is never culled.
		return false;
	}

	@Override
	protected void prepareUpdate() {
		offsetX += speedX;
		offsetY += speedY;
		if (age == 20) {
			destroy();
		}
	}

	@Override
	protected void drawNormal(DrawTarget g) {
		// Built fresh each draw because the loop below scales and shifts it in place.
		int[][] shape = {
				{0, +1, +4, +1, 0, -1, -4, -1},
				{-7, -1, 0, +1, +7, +1, 0, -1},
		};
		// Size follows sin(age × 9°) × 3: 0 at age 0, 3 at age 10, back to 0 at age 20.
		double s = Math.sin(age * 9 * (Math.PI / 180));
		s = s * 3;
		for (int j = 0; j < shape[0].length; j++) {
			shape[0][j] = ((int)(shape[0][j] * s));
			shape[1][j] = ((int)(shape[1][j] * s));
			shape[0][j] += drawX + offsetX;
			shape[1][j] += drawY + offsetY;
		}
		{
			// Alpha follows cos(π × age / 40): 255 at age 0, about 180 at 10, 0 at 20.
			int alpha = MathUtil.round(Math.cos(Math.PI * age / 40) * 255);
			RadialGradient gradient = new RadialGradient(drawX + MathUtil.round(offsetX), drawY + MathUtil.round(offsetY), (float)(s * 4), 
					new RgbColor(255, 255, 255, alpha), new RgbColor(255, 255, 0, alpha));
			g.setGradient(gradient);
			g.fillPolygon(shape[0], shape[1]);
			g.setGradient(null);
		}
	}
}
