/*
 * A moving sprite that picks a row of a frame grid from its facing direction and a column from its
 * age, giving a walk cycle per direction. The constructor loads the grid and chooses 4 or 8
 * directions from its row count. Each update runs the parent first, then derives the direction
 * from prevX/prevY to posX/posY. drawNormal combines toDirectionRow and getFrameIndex to select
 * the frame.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.CommonUtils;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.ResourceLoader;

/**
 * 向きに応じて画像を切り替えるスプライト。
 * 向きは 1=上, 2=右, 4=下, 8=左 のビットの組み合わせで表す。
 * 画像の行が8つある場合は斜めの向きにも専用の行を使う。
 */
public abstract class DirectionalSprite extends Mine {
	/** アニメーションの間隔 */
	protected int framesPerDirection;
	/** 向き */
	protected int direction;
	/** 横幅 */
	protected int cellWidth;
	/** 縦幅 */
	protected int cellHeight;
	/** true=8 方向, false=4 方向 */
	protected boolean eightWay;

	public DirectionalSprite(double x, double y, int flags, int width, int height,  int frameInterval, int imageId) {
		super(x, y, flags);
		initImages(x, y, flags, width, height, frameInterval, imageId);
	}
	
	/**
	 * @param x
	 * @param y
	 * @param flags
	 * @param width 絵の幅
	 * @param height 絵の高さ
	 * @param frameInterval アニメーションの間隔
	 * @param imageId 画像番号
	 */
	private void initImages(double x, double y, int flags, int width, int height, int frameInterval, int imageId)
	{
		cellWidth = width;
		cellHeight = height;
		frameGrid = ResourceLoader.getInstance().getFrameGrid(
				imageId, 0, 0, cellWidth, cellHeight);
		// Exactly eight rows enable the diagonal rows 4 to 7 in toDirectionRow. Any other count
		// uses only the four straight rows.
		eightWay = (frameGrid.length == 8);
		initState(x, y, flags, width, height, frameInterval);
	}

	private void initState(double x, double y, int flags, int width, int height, int frameInterval) {
		framesPerDirection = frameInterval;
		// Starts facing down (4) until the sprite first moves.
		direction = 4;
		keepAlive = true;
		setBodySize(width, height);
	}

	protected void setBodySize(int width, int height) {
		// 絵の実際のサイズに対し小さめに、3/4 した値として設定
		this.width = width * 3 / 4;
		this.height = height * 3 / 4;
		hitWidth = this.width / 2; // 当たり判定半分
		hitHeight = this.height / 2; // 当たり判定半分
	}

	/**
	 * 移動量から向きを更新する
	 */
	public void updateDirection() {
		setDirectionTo(posX - prevX, posY - prevY);
	}

	/**
	 * @param dx
	 * @param dy
	 */
	public void setDirectionTo(double dx, double dy) {
		if (dx == 0 && dy == 0) {
			return;	//方向は変更しない
		}
		if (eightWay) {
			double angle = angleBetweenPoints(0.0, 0.0, dx, dy);
			if (-1.9634954084936207 <= angle && angle <= -1.1780972450961724) {	//上
				direction = 1;
			} else if (-2.748893571891069 < angle && angle < -1.9634954084936207) {	//左上
				direction = 9;
			} else if (-1.1780972450961724 < angle && angle < -0.39269908169872414) { //右上
				direction = 3;
			} else if (-0.39269908169872414 <= angle && angle <= 0.39269908169872414) {	//右
				direction = 2;
			} else if (0.39269908169872414 < angle && angle < 1.1780972450961724) {	//右下
				direction = 6;
			} else if (1.1780972450961724 <= angle && angle <= 1.9634954084936207) {	//下
				direction = 4;
			} else if (1.9634954084936207 < angle && angle < 2.748893571891069) {	//左下
				direction = 12;
			} else {	//左
				direction = 8;
		}
		} else {
			// Ties go to the horizontal branch: a move of (4, 4) faces right, while (3, -5) faces
			// up.
			if (MathUtil.abs(dx) < MathUtil.abs(dy)) {
				//dyが大きい
				if (dy < 0) {
					direction = 1;	//上
				} else {
					direction = 4;	//下
				}
			} else {
				//dxが大きい
				if (dx < 0) {
					direction = 8;	//左
				} else {
					direction = 2;	//右
				}
			}
		}
	}

	@Override
	public void update(GameObjectList sprGroup) {
		super.update(sprGroup);
		// Direction is taken after the parent update, so it reflects the latest change from
		// prevX/prevY to posX/posY. Zero movement keeps the previous facing.
		updateDirection();
	}

	/**
	 * @param dir0 向き
	 * @return 画像の行番号
	 */
	public int toDirectionRow(int dir0) {
		// Rows for the straight directions are down 0, left 1, right 2 and up 3. A combined value
		// takes the first check that matches, in the order up, left, down, right.
		int dr = 0;
		if (CommonUtils.isUp(dir0)) {
			dr = 3;
		} else if (CommonUtils.isLeft(dir0)) {
			dr = 1;
		} else if (CommonUtils.isDown(dir0)) {
			dr = 0;
		} else if (CommonUtils.isRight(dir0)) {
			dr = 2;
		}
		//８方向の場合の処理
		if (eightWay && frameGrid != null && 8 <= frameGrid.length) {
			if (dir0 == 3) {
				dr = 4;
			} else if (dir0 == 6) {
				dr = 5;
			} else if (dir0 == 12) {
				dr = 6;
			} else if (dir0 == 9) {
				dr = 7;
			}
		}
		return dr;
	}
	
	@Override
	protected void drawNormal(DrawTarget g) {
		if (frameGrid == null) {
			return;
		}
		int r = toDirectionRow(direction);
		int c = getFrameIndex();
		AnimationFrame frame = frameGrid[r][c];
		// Draws the frame centered, raised by half of how much the image is taller than the body.
		// For example, a 48-high frame over a 36-high body is drawn 6 higher.
		g.drawCenteredImage(frame, prevDrawX, prevDrawY - (frame.getHeight() - height) / 2);
	}
	
	public int getDirection() {
		return direction;
	}

	public int getFrameIndex() {
		return computeFrameIndex(age, framesPerDirection);
	}
	
	/**
	 * @return コマ番号
	 */
	public int computeFrameIndex(int life, int baseRate) {
		// baseRate must be nonzero because it divides. With baseRate 5 and life 17, step is 3 and
		// c is 3.
		int step = life / baseRate;
		int c = step % 4;
		if (frameGrid != null) {
			//止まっているときは中央のコマ
			if (speedX == 0.0 && speedY == 0.0) {
				// Standing still always shows column 1, whatever the age.
				return 1;
			} else  if (frameGrid[0].length == 2) {
				return c % 2;
			} else if (frameGrid[0].length == 3) {
				// With three columns, the cycle 0, 1, 2, 3 becomes 0, 1, 2, 1, so the animation
				// swings back through the middle frame.
				if (c == 3) {
					return 1;
				}
			}
		} 
		return c;
	}
	
	public void setDirection(int dir) {
		direction = dir;
	}
}
