/*
 * Pickup drawn with keyImage whose collection just calls player.addKey(); no cage is opened here.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;

/**
 * A key: each one opens one cage.
 */
public class KeyItem extends Pickup
{
	public KeyItem(int x, int y) {
		super(x, y, ImageIds.keyImage);
	}

	@Override
	protected void onCollect(Player player) {
		player.addKey();
	}
}
