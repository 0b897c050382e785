/*
 * A TileSprite created at a tile position with ImageIds.goalImage, adding no state of its own.
 */
package structure;

import app.stage.ImageIds;
import app.stage.TileSprite;

/**
 * The goal: the player reaching it ends the stage.
 */
public class Goal extends TileSprite
{
	public Goal(int x, int y) {
		super(x, y, ImageIds.goalImage);
	}
}
