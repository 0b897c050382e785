/*
 * A TileSprite created at a tile position with ImageIds.cageImage; it adds nothing else.
 */
package structure;

import app.stage.ImageIds;
import app.stage.TileSprite;

/**
 * A cage door: it blocks like a wall until the player opens it with a key, which destroys it and
 * lets the helper inside walk out.
 */
public class Cage extends TileSprite
{
	public Cage(int x, int y) {
		super(x, y, ImageIds.cageImage);
	}
}
