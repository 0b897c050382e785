/*
 * Base for map characters that adds tile-grid placement and lets the game switch off off-screen
 * culling for every character at once.
 */
package app.stage;

import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.game.DirectionalSprite;

public abstract class GameCharacter extends DirectionalSprite
{
	/**
	 * Fetched once per instance from the app singleton; the cast fails if the running instance is
	 * not a ZooSurvivorGame.
	 */
	protected ZooSurvivorGame game = (ZooSurvivorGame)AppContext.getInstance();

	public GameCharacter(int x, int y, int flags, int width, int height, int framesPerDirection, int imageId) {
		super (x, y, flags, width, height, framesPerDirection, imageId);
	}

	/**
	 * Changes the coordinate with a tile coordinate.
	 * タイル座標で座標変更する
	 * 
	 * @param tileX X座標
	 * @param tileY Y座標
	 */
	public void setTilePosition(int tileX, int tileY) {
		// Centres the sprite in a 48-pixel tile: tile (2, 3) becomes pixel (120, 168).
		setPosition(
				tileX * 48 + TileSprite.halfTile,
				tileY * 48 + TileSprite.halfTile);
	}
	
	@Override
	public boolean isOffScreen() {
		if (game.isPaintAllCharacters()) {
			return false;
		}
		return super.isOffScreen();
	}
}
