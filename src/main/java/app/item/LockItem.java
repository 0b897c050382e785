/*
 * Collecting it only raises the game's lock count by one, and update passes on to Pickup.update
 * only while hp is above 0. unlock builds the room from the lock's draw position, plays the "lock"
 * sound and then destroys it.
 */
package app.item;

import app.stage.ImageIds;
import app.stage.Pickup;
import app.stage.Player;
import app.stage.StageMap;
import app.stage.ZooSurvivorGame;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.GameObjectList;

/**
 * A lock: collecting it adds one to the game's lock count and leaves it in place, disabled. The
 * lock button then unlocks each collected lock, which closes a 7x7 room around it.
 */
public class LockItem extends Pickup
{
	public LockItem(int x, int y) {
		super(x, y, ImageIds.lockImage);
	}

	@Override
	protected void onCollect(Player player) {
		((ZooSurvivorGame) AppContext.getInstance()).addLocks(1);
	}

	@Override
	public void update(GameObjectList targets) {
		// A collected lock waits where it is, without exploding, until it is unlocked.
		if (hp > 0) {
			super.update(targets);
		}
	}

	public void unlock() {
		ZooSurvivorGame game = (ZooSurvivorGame) AppContext.getInstance();
		((StageMap) game.getMap()).buildRoomAt(drawX / 48, drawY / 48, 7, 7);
		game.playSound("lock");
		destroy();
	}
}
