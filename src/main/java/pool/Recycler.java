/*
 * Calls finalize on any GameSprite passed in and ignores every other object.
 */
package pool;

import jp.ne.valrevex.util.andr_applet.game.GameSprite;

/**
 * 使い終わったオブジェクトを解放する。
 */
public class Recycler {
	public static void release(Object o) {
		if (o instanceof GameSprite) {
			((GameSprite) o).finalize();
		}
	}
}
