/*
 * A Wall created at a tile position, with no behaviour of its own.
 */
package structure;

/**
 * A wall of the border one tile outside the map.
 */
public class BorderWall extends Wall
{
	public BorderWall(int x, int y) {
		super(x, y);
	}
}
