/*
 * Pickup drawn with fireEffectImage; collecting it does nothing here but call player.addFire().
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;

/**
 * Fire: makes creatures near the player flee while it burns.
 */
public class FireItem extends Pickup
{
	public FireItem(int x, int y) {
		super(x, y, ImageIds.fireEffectImage);
	}

	@Override
	protected void onCollect(Player player) {
		player.addFire();
	}
}
