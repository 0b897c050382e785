/*
 * Decodes a sprite sheet from the game view's resources and slices it into a grid of
 * AnimationFrame cells. One instance is created lazily and then shared.
 */
package jp.ne.valrevex.util.andr_applet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Cuts sprite sheets (raw resource images) into frames.
 */
public class ResourceLoader {
	private static ResourceLoader instance;

	public static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	/**
	 * Cuts the sheet from (x, y) into cells of width x height: [row][column], one row per line of
	 * cells. Each call decodes the sheet anew, so the frames belong to the caller alone.
	 */
	public AnimationFrame[][] getFrameGrid(int resId, int x, int y, int width, int height) {
		Bitmap sheet = BitmapFactory.decodeResource(AppContext.getGameView().getResources(), resId);
		// Integer division drops partial cells. A 100x70 sheet read from (4, 0) with 32x32 cells
		// gives (70-0)/32 = 2 rows and (100-4)/32 = 3 columns.
		AnimationFrame[][] grid = new AnimationFrame[(sheet.getHeight() - y) / height][(sheet.getWidth() - x) / width];
		for (int r = 0; r < grid.length; r++) {
			for (int c = 0; c < grid[r].length; c++) {
				// Every frame is given the same decoded sheet, offset by its column and row.
				grid[r][c] = new AnimationFrame(sheet, x + c * width, y + r * height, width, height);
			}
		}
		return grid;
	}
}
