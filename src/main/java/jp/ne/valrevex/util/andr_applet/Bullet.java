/*
 * A no-argument action with no result, invoked through run().
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * ボタンが押された時の処理。
 */
public interface Bullet {
	void run();
}
