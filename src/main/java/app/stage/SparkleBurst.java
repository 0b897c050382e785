/*
 * A group of four Sparkles that it creates, updates and draws itself instead of handing them to
 * the game. On the first update it places them at 45, 135, 225 and 315 degrees, 20 pixels out, and
 * it destroys itself once every sparkle has been removed.
 */
package app.stage;

import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;

public class SparkleBurst extends GameSprite
{
	private Sparkle[] spArray = new Sparkle[4]; 

	public SparkleBurst() {
		// set position
		super(0, 0, 0);
		this.keepAlive = true;
	}

	@Override
	public boolean isOffScreen() {
		return false;
	}

	@Override
	protected void prepareUpdate() {
		// Created at age 0 rather than in the constructor so they take the position set after
		// construction.
		if (age == 0) {
			for (int i = 0; i < spArray.length; i++) {
				double rad = Math.PI * i / 2;
				rad += Math.PI / 4;
				// At 45 degrees, cos and sin × 20 round to 14, giving offsets (14, 14), (-14, 14),
				// (-14, -14) and (14, -14).
				int x = MathUtil.round(Math.cos(rad) * 20);
				int y = MathUtil.round(Math.sin(rad) * 20);
				spArray[i] = new Sparkle(x, y);
				spArray[i].setPosition(drawX, drawY);
			}
		}
		boolean existSparkle = false;
		for (int i = 0; i < spArray.length; i++) {
			if (spArray[i] == null) {
				continue;
			}
			// Removed sparkles are set to null and skipped from then on.
			spArray[i].update(null);
			if (spArray[i].isRemoved()) {
					spArray[i] = null;
			} else {
				existSparkle = true;
			}
		}
		if (!existSparkle) {
			destroy();
		}
	}

	@Override
	protected void drawNormal(DrawTarget g) {
		for (int i = 0; i < spArray.length; i++) {
			if (spArray[i] == null) {
				continue;
			}
			spArray[i].draw(g);
		}
	}

	/**
	 * 位置をセットしなおす。
	 * (drawXとdrawYを設定しなおす)
	 * 
	 * @param x  X座標
	 * @param y  Y座標
	 */
	@Override
	public void setPosition(double x, double y) {
		// Before the first update every slot is null, so only the burst itself moves.
		super.setPosition(x, y);
		for (int i = 0; i < spArray.length; i++) {
			if (spArray[i] == null) {
				continue;
			}
			spArray[i].setPosition(x, y);
		}
	}
}
