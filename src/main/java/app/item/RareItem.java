/*
 * Pickup drawn with rareItemImage whose burstSound is set to "kinoko"; collecting it calls
 * setPhase(100) on the game from AppContext, cast to ZooSurvivorGame.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;
import app.stage.ZooSurvivorGame;

import jp.ne.valrevex.util.andr_applet.AppContext;

/**
 * The rare item (a mushroom): it starts the burst ending.
 */
public class RareItem extends Pickup
{
	public RareItem(int x, int y) {
		super(x, y, ImageIds.rareItemImage);
		burstSound = "kinoko";
	}

	@Override
	protected void onCollect(Player player) {
		((ZooSurvivorGame) AppContext.getInstance()).setPhase(100);
	}
}
