/*
 * Base for items placed at a tile centre, with a body sized from their image. On touching the
 * Player, collidesWith runs the onCollect hook, places a SparkleBurst over the item's slot in the
 * game's item list, plays burstSound, and then destroys the item, except a LockItem, which stays
 * with zero hp. Subclasses change behaviour through onCollect, burstSound and shadow.
 */
package app.stage;

import app.item.CarrotItem;
import app.item.CompassItem;
import app.item.FireItem;
import app.item.FleeTarget;
import app.item.KeyItem;
import app.item.LockItem;
import app.item.ShoesItem;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;
import jp.ne.valrevex.util.andr_applet.game.PickupSprite;

public abstract class Pickup extends PickupSprite
{
	protected AnimationFrame sprite;
	protected AnimationFrame shadow;

	public Pickup(int x, int y, int imageId) {
		super(x * 48 + TileSprite.halfTile, 
				y * 48 + TileSprite.halfTile, 0);
		sprite = new AnimationFrame(imageId);
		width = sprite.getWidth();
		height = sprite.getHeight();
		// The hit box is half the image: a 40 by 40 image gives a 20 by 20 hit box.
		hitWidth = width / 2;
		hitHeight = height / 2;
		this.keepAlive = true;
		shadow = null;
		// Default pickup sound key; a subclass may assign its own after this constructor.
		burstSound = "item_get";
	}

	@Override
	public boolean collidesWith(GameSprite o) {
		boolean isCollided = super.collidesWith(o);
		if (isCollided) {
			if (o instanceof Player) {
				Player player = (Player)o;
				onCollect(player);

				ZooSurvivorGame game = (ZooSurvivorGame)AppContext.getInstance();
				GameSprite effect = new SparkleBurst();
				// All slots share the list row; each type sets its own x, and the compass sets
				// both x and y.
				effect.setPosY(game.getItemListY());
				if (this instanceof KeyItem) {
					effect.setPosX(game.getItemListXKey());
					game.addEffect(effect);
				} else if (this instanceof ShoesItem) {
					effect.setPosX(game.getItemListXShoes());
					game.addEffect(effect);
				} else if (this instanceof FleeTarget) {
					effect.setPosX(game.getItemListXMeat());
					game.addEffect(effect);
				} else if (this instanceof CarrotItem) {
					effect.setPosX(game.getItemListXCarrot());
					game.addEffect(effect);
				} else if (this instanceof FireItem) {
					effect.setPosX(game.getItemListXFire());
					game.addEffect(effect);
				} else if (this instanceof CompassItem) {
					effect.setPosition(
							game.getItemCompassX(),
							game.getItemCompassY());
					game.addEffect(effect);					
				}

				// A type not listed above gets a burst only if it is a LockItem, but every pickup
				// plays its sound.
				game.playSound(burstSound);
				if (this instanceof LockItem) {
					effect.setPosX(game.getItemListXLock());
					game.addEffect(effect);
					disable();
				} else {
					destroy();
				}
				// Returns false once the item is taken, so the caller sees no collision with the
				// player.
				return false;
			}
		}
		return isCollided;
	}

	@Override
	protected void drawNormal(DrawTarget g) {
		// shadow starts null, so only a subclass that sets it draws one, under the item.
		if (shadow != null) {
			g.drawCenteredImage(shadow, prevDrawX, prevDrawY);
		}
		g.drawCenteredImage(sprite, prevDrawX, prevDrawY);
	}

	/**
	 * Leaves the item in place with no energy, so it is not picked up again.
	 */
	protected void disable() {
		hp = 0;
	}

	/**
	 * Hook run before the burst and removal; the default does nothing.
	 */
	protected void onCollect(Player player) {
		// do nothing.
	}
}
