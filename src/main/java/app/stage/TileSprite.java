package app.stage;

import java.util.HashMap;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.game.GameEntity;

/**
 * Tiles are 48 pixels, and positions are tile centres: tile 2 gives 2·48 + 24 = 120.
 */
public abstract class TileSprite extends GameEntity
{
	public final static int halfTile = 24;
	// Tiles are many, so each image is loaded once and shared.
	private static HashMap<Integer, AnimationFrame> images = new HashMap<Integer, AnimationFrame>();
	private AnimationFrame image;

	public TileSprite(int x, int y, int imageId) {
		// set position
		super(x * 48 + halfTile,
				y * 48 + halfTile, imageId);
		// set body size
		int side = 48;
		this.width = side;
		this.hitWidth = side;
		this.height = side;
		this.hitHeight = side;
		image = images.get(imageId);
		if (image == null) {
			images.put(imageId, image = new AnimationFrame(imageId));
		}
	}

	@Override
	protected void drawNormal(DrawTarget g) {
		g.drawCenteredImage(image, prevDrawX, prevDrawY);
	}

	/**
	 * タイル座標をセットする
	 * Sets the tile coordinate.
	 * 
	 * @param tileX X座標
	 * @param tileY Y座標
	 */
	public void setTilePosition(int tileX, int tileY) {
		setPosition(tileX * 48 + halfTile,
				tileY * 48 + halfTile);
	}
}
