package app.stage;

import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.game.GameEntity;

/**
 * Tiles are 48 pixels, and positions are tile centres: tile 2 gives 2·48 + 24 = 120.
 */
public abstract class TileSprite extends GameEntity
{
	public final static int halfTile = MathUtil.round(24.0);

	public TileSprite(int x, int y, int imageId) {
		// set position
		super(x * 48 + halfTile,
				y * 48 + halfTile, imageId);
		// set body size
		int side = 48;
		this.width = side;
		this.bodyWidth = side;
		this.height = side;
		this.bodyHeight = side;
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
