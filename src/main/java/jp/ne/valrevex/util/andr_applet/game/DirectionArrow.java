/*
 * A round touch pad that turns a touch into either a direction bit value or an angle around its
 * center. It draws four triangular arrows that fill in for the pressed direction. processTouch
 * forwards to the base class and, only when that reports a hit, updates direction in modes 0 and 1
 * or angle in mode 2. draw then reads direction and pressed. Bits are 1 up, 2 right, 4 down and 8
 * left, and diagonals are sums such as 6 for right plus down.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.NumberUtil;
import jp.ne.valrevex.util.andr_applet.RgbColor;

/**
 * 方向入力用の矢印ボタン。
 * mode 0=8方向, 1=4方向, 2=角度
 */
public class DirectionArrow extends GameActor {
	/** 方向のビット値 */
	private int direction;	//向き
	private int mode;
	private RgbColor activeColor;
	private RgbColor idleColor;
	private double angle;

	public DirectionArrow(int x, int y, int size) {
		this(x, y, size, 0);
	}

	/**
	 * 描画（移動方向）
	 */
	@Override
  	protected void draw(DrawTarget g) {
  		g.setColor(idleColor);
  		g.drawOval(left, top, width, height);
  		//まず右向きの矢印を作る
  		int leng = width;
  		int x = leng / 2;
  		x -= 3;
  		// Builds a right-pointing triangle relative to the center. For size 80 the tip is at x 37
  		// and the base is at x 17 with a half-height of 14.
  		int base = x - NumberUtil.toInt(leng * 0.25);
  		int y = NumberUtil.toInt(height * 0.18);
		int[] ax = new int[]{x, base, base};	//0 が中心
		int[] ay = new int[]{0, y, -y};	//0 が中心
		
		//中心をボタンの中央に移す
  		int cx = left + width / 2;
  		int cy = top + height / 2;
		for (int li = 0; li < ax.length; li++) {
			ax[li] += cx;
			ay[li] += cy;
		}

		// In angle mode, or while not pressed, cdir is 0 and no arrow is filled with activeColor.
		int cdir = pressed && mode != 2 ? direction : 0;
		int[] rotates = new int[]{2, 4, 8, 1};	//右下左上
		for (int li = 0; li < 4; li++) {
			int rotate = rotates[li];
			g.save();
			g.rotate(li * Math.PI / 2.0, cx, cy);
			// The bit test lets a diagonal light two arrows: direction 6 fills both the right copy
			// and the down copy.
			g.setColor(cdir != 0 && (rotate & cdir) != 0 ? activeColor : idleColor);
			g.fillPolygon(ax, ay);
			g.setColor(idleColor);
			g.drawPolygon(ax, ay);	//線もひく
			g.restore();
		}
  	}

	/**
	 * 方向を得る
	 * @param x
	 * @param y
	 * @return 方向のビット値
	 */
	public int computeDirection(double x, double y) {
		double dy = y - (top + height / 2);
		double dx = x - (left + width / 2);
		double radian = Math.atan2(dy, dx);
		// Screen y grows downward. A touch 10 below the center gives atan2 of about 1.571, which
		// falls in the down range and yields 4. A touch straight to the left gives about 3.142,
		// which matches no range and ends in 8.
		int ddir = 0;
		if (mode == 0) {
			if (-0.39269908169872414 < radian && radian <= 0.39269908169872414) {
				ddir = 2;	//右
			} else if (0.39269908169872414 < radian && radian <= 1.1780972450961724) {
				ddir = 6;	//右下
			} else if (1.1780972450961724 < radian && radian <= 1.9634954084936207) {
				ddir = 4;	//下
			} else if (1.9634954084936207 < radian && radian <= 2.748893571891069) {
				ddir = 12;	//左下
			} else if (-2.748893571891069 < radian && radian <= -1.9634954084936207) {
				ddir = 9;	//左上
			} else if (-1.9634954084936207 < radian && radian <= -1.1780972450961724) {
				ddir = 1;	//上
			} else if (-1.1780972450961724 < radian && radian <= -0.39269908169872414) {
				ddir = 3;	//右上
			} else {
				ddir = 8;	//左
			}
		} else if (mode == 1){
			if (0.7853981633974483 < radian && radian <= 2.356194490192345) {
				ddir = 4;	//下
			} else if (-0.7853981633974483 < radian && radian <= 0.7853981633974483) {
				ddir = 2;	//右
			} else if (-2.356194490192345 < radian && radian <= -0.7853981633974483) {
				ddir = 1;	//上
			} else {
				ddir = 8;	//左
			}
		}
		// Any mode other than 0 or 1 leaves ddir at 0, so the stored direction is reset to 0.
		direction = ddir;
		return ddir;
	}

	/**
	 * タッチ位置からボタンの中心に対する角度を求める
	 * @param x
	 * @param y
	 * @return 角度
	 */
	public double computeAngle(double x, double y) {
		angle = Math.atan2(y - (top + height / 2), x - (left + width / 2));
		return angle;
	}

	/**
	 * @return 方向のビット値
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * タッチ入力を処理し、モードに応じて方向または角度を更新する
	 * @param x
	 * @param y
	 * @param pressed
	 * @param baseHit
	 * @return
	 */
	@Override
	public boolean processTouch(double x, double y, boolean pressed, boolean baseHit) {
		boolean res = super.processTouch(x, y, pressed, baseHit);
		if (res) {
			switch (mode) {
			case 0:
			case 1:
				direction = computeDirection(x, y);	//次の方向
				break;
			case 2:
				angle = computeAngle(x, y);
				break;
			}
		}
		return res;
	}

	/**
	 * @param x
	 * @param y
	 * @param size ボタンの大きさ
	 * @param mode　モード
	 */
	public DirectionArrow(int x, int y, int size, int mode) {
		super("", x, y, false, null);
		width = size;
		height = width;
		this.mode = mode;
		activeColor = new RgbColor(150, 150, 150, 100);
		idleColor = new RgbColor(255, 255, 255, 100);
	}
}
