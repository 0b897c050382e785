/*
 * Builds a TileSprite at (x, y) that always draws with the wall image.
 */
package structure;

import app.stage.ImageIds;
import app.stage.TileSprite;

/**
 * A wall tile: it blocks movement, and whatever runs into it is pushed back out.
 */
public class Wall extends TileSprite
{
	public Wall(int x, int y) {
		super(x, y, ImageIds.wallImage);
	}
}
