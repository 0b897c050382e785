/*
 * Drawn with carrotImage, and collection calls player.addCarrot. The two-argument constructor
 * passes placed false, so only placed true sets hp and initialHp to 10.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;

/**
 * A carrot: picked up into the player's stock, or, when placed, a lure herbivores go to eat.
 */
public class CarrotItem extends Pickup
{
	public CarrotItem(int x, int y) {
		this(x, y, false);
	}

	/**
	 * A placed lure lasts for several bites.
	 */
	public CarrotItem(int x, int y, boolean placed) {
		super(x, y, ImageIds.carrotImage);
		if (placed) {
			hp = initialHp = 10;
		}
	}

	@Override
	protected void onCollect(Player player) {
		player.addCarrot();
	}
}
