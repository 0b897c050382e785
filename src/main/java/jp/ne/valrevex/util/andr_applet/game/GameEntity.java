/*
 * Base for game characters that always adds bit 0x4000 to the given flags and keeps the object
 * alive. Subclasses may override the no-op onContact.
 */
package jp.ne.valrevex.util.andr_applet.game;

/**
 * ゲーム中キャラクタの基底クラス。
 */
public abstract class GameEntity extends GameSprite {
	/**
	 * @param x X座標
	 * @param y Y座標
	 * @param flags フラグ（0x4000 が付加される）
	 */
	public GameEntity(double x, double y, int flags) {
		super(x, y, 0x4000 | flags);
		keepAlive = true;
	}

	/** 上限値 */
	private static int limit = 30;

	/**
	 * 上限値を取得する
	 * @return 上限値
	 */
	public static int getLimit() {
		return limit;
	}

	/** 相手のオブジェクトを受け取る処理。既定では何もしない。
	 * @param target 相手
	 */
	public void onContact(GameSprite target) {}
}
