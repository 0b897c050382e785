/*
 * Pickup drawn with shoesImage; collection calls player.addDashCharges(), and the charge count is
 * not set here.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;

/**
 * Shoes: three dash charges.
 */
public class ShoesItem extends Pickup
{
	public ShoesItem(int x, int y) {
		super(x, y, ImageIds.shoesImage);
	}

	@Override
	protected void onCollect(Player player) {
		player.addDashCharges();
	}
}
