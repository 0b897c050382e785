/*
 * A caged character that calls for help until its cage is removed, then moves off and removes
 * itself once well past the map. prepareUpdate runs a state machine: 0 waits, 1 moves slowly along
 * the angle to the cage while thanking, 2 moves at full speed on a random heading, and 3 (no cage)
 * counts as rescued from the start. drawNormal adds a blinking HELP! or a steady Thank you!
 * balloon above it.
 */
package app.stage;

import android.graphics.Typeface;
import structure.Cage;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.RgbColor;

public class Helper extends GameCharacter
{
	private Cage target;
	private int homeX;
	private int homeY;
	/**
	 * Heading taken when the cage disappears; state 1 reuses it as the centre of the random exit
	 * heading.
	 */
	private double angle;
	private AnimationFrame bubble;

	public Helper(int tx, int ty, Cage target) {
		super(tx * 48 + TileSprite.halfTile,
				ty * 48 + TileSprite.halfTile,
				0, 48, 64, 4,
				AppContext.getRandom().nextInt(2) == 0
				? ImageIds.helperImageA
				: ImageIds.helperImageB);
		int x = tx * 48 + TileSprite.halfTile;
		int y = ty * 48 + TileSprite.halfTile;
		this.target = target;
		// With no cage, state 3 matches no branch of prepareUpdate or the balloon, yet isRescued
		// still reports true.
		if (target == null) {
			state = 3;
		} else {
			state = 0;
		}
		homeX = x;
		homeY = y;
		speed = 4.5;
		bubble = new AnimationFrame(ImageIds.helpIconImage);
		// A random start spreads helpers across the 80-tick blink cycle so they do not flash in
		// step.
		age = AppContext.getRandom().nextInt(100);
	}
	
	public void advanceTick() {
		age++;
	}

	public boolean isRescued() {
		return 1 <= state;
	}

	@Override
	protected void prepareUpdate() {
		if (state == 0) {
			if (target.isRemoved()) {
				double rad = angleToSprite(target);
				angle = rad;
				setPolarVelocity(rad, speed / 3);
				state = 1;
			}
		} else if (state == 1) {
			double distSq = distanceSqToPoint(homeX, homeY);
			double cageDistSq = target.distanceSqToPoint(homeX, homeY); 
			// Switches once the helper is more than a tile farther from home than the cage,
			// compared as squares: a cage 48 away means more than 4608, about 67.9 pixels.
			if (distSq > cageDistSq + (48 * 48)) {
				// Adds up to 50 degrees either side of the stored angle, converted to radians.
				double rad = AppContext.getRandom().nextRange(-50, 50) * Math.PI / 180;
				rad += angle; 
				setPolarVelocity(rad, speed);
				state = 2;
			}
		} else if (state == 2) {
			StageMap m = (StageMap)AppContext.getInstance().getMap();
			// Destroys only once the draw point lies more than one sprite height past any map
			// edge.
			if (drawX < - height
					|| m.getPixelWidth() + height < drawX
					|| drawY < - height
					|| m.getPixelHeight() + height < drawY
					) {
				destroy();
			}
		}
	}

	@Override
	protected void drawNormal(DrawTarget g) {
		super.drawNormal(g);
		if (state == 0 || state == 1) {
			if (state == 0) {
				// While waiting the balloon shows only when age mod 80 is 40 to 79, so it blinks
				// every 40 ticks.
				if (age % 80 < 40) {
					return;
				}
			}
			// draw balloon
			g.setFont(new FontSpec(
					FontSpec.FACE_SERIF,
					Typeface.BOLD,
					16));
			int cx = prevDrawX;
			// Layout is measured up from the sprite's top: with height 64 and prevDrawY 200, myTop
			// is 168, the balloon spans 120 to 150, text is drawn at 135 and the icon at 144.
			int myTop = prevDrawY - height / 2;
			int textBottom = myTop - 33;
			String msg = (state == 0)
					? "HELP!"
					: "Thank you!";
			int padding = 14;
			int textWidth = g.stringWidth(msg);
			int balloonHeight = 30;
			g.setColor(RgbColor.WHITE);
			g.fillRoundRect(cx - (textWidth + padding) / 2, myTop - 48,
					textWidth + padding, balloonHeight, 6, 6);
			g.drawRoundRect(cx - (textWidth + padding) / 2, myTop - 48,
					textWidth + padding, balloonHeight, 3, 0);
			g.setColor(RgbColor.BLACK);
			g.drawText(msg, cx, textBottom);
			g.drawImage(bubble, cx - bubble.getWidth() / 2, myTop - 24);
		}
	}
}
