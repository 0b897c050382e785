/*
 * Holds an x, y pair that starts at 0, 0, with two setters; setPosition just calls moveTo.
 */
package jp.ne.valrevex.util.andr_applet.game;

/**
 * 画面の中心が指すゲーム座標。
 */
public class ViewCamera {
	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void moveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(double x, double y) {
		moveTo(x, y);
	}
}
