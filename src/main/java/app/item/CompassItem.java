/*
 * Pickup drawn with compassImage; collecting it casts AppContext's game to ZooSurvivorGame and
 * calls setCompass(true), which throws ClassCastException if the registered game is another type.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;
import app.stage.ZooSurvivorGame;

import jp.ne.valrevex.util.andr_applet.AppContext;

/**
 * The compass: from now on the HUD needle points to the goal.
 */
public class CompassItem extends Pickup
{
	public CompassItem(int x, int y) {
		super(x, y, ImageIds.compassImage);
	}

	@Override
	protected void onCollect(Player player) {
		((ZooSurvivorGame) AppContext.getInstance()).setCompass(true);
	}
}
