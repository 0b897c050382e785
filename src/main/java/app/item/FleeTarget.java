/*
 * Drawn with meatImage, and collection calls player.addMeat. Only the constructor given placed
 * true sets hp and initialHp to 10; the two-argument one passes false.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;

/**
 * Meat: picked up into the player's stock, or, when placed, a lure carnivores go to eat.
 */
public class FleeTarget extends Pickup
{
	public FleeTarget(int x, int y) {
		this(x, y, false);
	}

	/**
	 * A placed lure lasts for several bites.
	 */
	public FleeTarget(int x, int y, boolean placed) {
		super(x, y, ImageIds.meatImage);
		if (placed) {
			hp = initialHp = 10;
		}
	}

	@Override
	protected void onCollect(Player player) {
		player.addMeat();
	}
}
