/*
 * A GameSprite that also keeps a list of its shots. onReset empties that list and calls
 * clearDrawn.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.GameObjectList;

/**
 * 自機。撃った弾を shots に持つ。
 */
public class Mine extends GameSprite {
	public GameObjectList shots = new GameObjectList();

	public Mine(double x, double y, int flags) {
		super(x, y, flags);
	}

	public void onReset() {
		shots.clear();
		clearDrawn();
	}
}
