/*
 * The player's character: it counts keys, dash charges, meat, carrots and fire, turns four
 * movement flags into velocity, and opens cages it touches while holding a key. Each prepareUpdate
 * sets speed from the flags, starts a requested dash, ticks the fire timer, runs the base update,
 * then advances the dash and its fading trail. A dash sets a push of 18 along the last aimed angle
 * or the facing, and keeps immune set for at most 30 ticks. reset clears per-life state;
 * clearDrawn also empties the counts.
 */
package app.stage;

import app.item.CarrotItem;
import app.item.FleeTarget;
import structure.Cage;
import structure.Goal;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.game.GameEntity;

public class Player extends GameCharacter
{
	private int keyCount;
	/**
	 * Each shoes pickup adds three; each dash spends one.
	 */
	private int dashCharges;
	private int meatCount;
	private int carrotCount;
	private int fireCount;
	/**
	 * Set by useFire and cleared 600 ticks later by updateFire, or at once on death or reset.
	 */
	private boolean firePowered;
	private int fireTimer;
	/**
	 * -1 means no dash is running; useShoes is ignored while one is.
	 */
	private int dashTimer = -1;
	private boolean dashRequested;
	/**
	 * True while the last velocity came from setPolarVelocity; dash then follows dashAngle instead
	 * of the facing.
	 */
	private boolean aimedDash;
	private double dashAngle;
	/**
	 * Fading afterimages left by a dash; this class ticks and draws them itself.
	 */
	private GameObjectList trail = new GameObjectList();

	private boolean moveUp;
	private boolean moveDown;
	private boolean moveLeft;
	private boolean moveRight;
	/**
	 * Draw scale about the sprite's bottom centre; 1.0 skips the transform.
	 */
	private double scale = 1.0;
	private AnimationFrame fireImage;
	private boolean exitReached;
	
	public Player() {
		super(0, 0, 4096, 48, 64, 8, ImageIds.playerImage);
		speed = 4.0;
		damage = 0;
		hitSound = "caught";
		fireImage = new AnimationFrame(ImageIds.fireEffectImage);
		// Shrinks the body from 48 by 64 to 44 by 60 after the base constructor has set it.
		width -= 4;
		height -= 4;
	}
	
	private void setSpriteAlpha(int a) {
		// Applies one alpha to every frame of every direction, so whichever frame is drawn next
		// uses it.
		for (int dir = 0; dir < frameGrid.length; dir++) {
			for (int frame = 0; frame < frameGrid[dir].length; frame++) {
				frameGrid[dir][frame].setAlpha(a);
			}
		}
	}

	@Override
	public void onCollide(GameEntity o) {
		if (o instanceof Cage) {
			// Without a key the cage is left alone; with one, a single key opens it.
			if (keyCount > 0) {
				AppContext.getInstance().playSound("unlock");
				o.destroy();
				keyCount--;
			}
		} else if (o instanceof Goal) {
			exitReached = true;
		}
	}

	public void addCarrot() {
		carrotCount++;
	}

	public void addFire() {
		fireCount++;
	}

	public void addKey() {
		keyCount++;
	}

	public void addMeat() {
		meatCount++;
	}

	public void addDashCharges() {
		dashCharges += 3;
	}

	public void advanceTimer() {
		age++;
	}

	public void useShoes() {
		// A request is dropped while a dash runs; otherwise the flag waits for the next
		// prepareUpdate, which calls dash.
		if (dashTimer != -1) {
			return;
		}
		dashRequested = true;
	}

	public int getCarrotNum() {
		return carrotCount;
	}

	public int getFireNum() {
		return fireCount;
	}

	public int getKeyNum() {
		return keyCount;
	}

	public int getMeatNum() {
		return meatCount;
	}

	public int getShoesNum() {
		return dashCharges;
	}

	public void setKeyState(boolean up, boolean down, boolean left, boolean right) {
		// Halts only on the change from some key held to none; setSpeed also clears aimedDash.
		if ((moveUp || moveDown || moveLeft || moveRight)
				&& (!up && !down && !left && !right)) {
			setSpeed(0, 0);
		}
		moveUp = up;
		moveDown = down;
		moveLeft = left;
		moveRight = right;
	}

	public void updateFire() {
		if (firePowered) {
			fireTimer++;
			// Power lasts 600 ticks from the last useFire; drawNormal flickers the flame from tick
			// 500.
			if (fireTimer == 600) {
				firePowered = false;
			}
		}
	}

	public boolean isFirePowered() {
		return firePowered;
	}

	public boolean hasReachedGoal() {
		return exitReached;
	}
	
	@Override
	protected void prepareUpdate() {
		if (moveUp) {
			speedY = -speed;
		} else if (moveDown) {
			speedY = speed;
		}
		if (moveLeft) {
			speedX = -speed;
		} else if (moveRight) {
			speedX = +speed;
		}
		// Dividing both axes by 1.4, near the square root of two, keeps diagonal speed close to
		// straight: at speed 4 each axis gets about 2.86, about 4.04 overall.
		if ((moveUp || moveDown)
				&& (moveLeft || moveRight)
				&& speedX != 0
				&& speedY != 0) {
			speedX = speedX / 1.4;
			speedY = speedY / 1.4;
		}
		if (dashRequested) {
			dash();
			dashRequested = false;
		}
		updateFire();
		super.prepareUpdate();
		// Counted after the base update; a dash ends once its push is spent or on tick 30, and
		// then immune is lifted.
		if (dashTimer >= 0) {
			dashTimer++;
			if ((pushX != 0 || pushY != 0) && dashTimer != 30) {
				// Every fourth tick leaves an afterimage at half the remaining fraction: tick 4
				// gives 255 × 26/30 / 2, about 110, and tick 28 about 8.
				if (dashTimer % 4 == 0) {
					int a = MathUtil.round(255 * (1 - dashTimer / 30.0) / 2);
					trail.add(new SpriteAnimation(drawX, drawY, a));
				}
			} else {
				dashTimer = -1;
				immune = false;
			}
		}
		// Walks backwards so removing a finished afterimage does not skip the next one.
		for (int i = trail.size() - 1; i >= 0; i--) {
			SpriteAnimation sa = (SpriteAnimation)trail.get(i);
			sa.nextFrame();
			if (sa.isFinished()) {
				trail.remove(i);
			}
		}
	}
	
	public void reset() {

		// Clears motion, dash, fire, trail and scale but keeps item counts; clearDrawn zeroes
		// those before calling this.
		moveUp = false;
		moveDown = false;
		moveLeft = false;
		moveRight = false;
		direction = 4;
		exitReached = false;
		
		dashRequested = false;
		firePowered = false;
		fireTimer = 0;
		
		speedX = 0;
		speedY = 0;
		pushX = 0;
		pushY = 0;
		dashTimer = -1;
		trail.clear();
		scale = 1.0;
		super.reset();
	}
	
	@Override
	protected void drawNormal(DrawTarget g) {
		if (dashTimer >= 0) {
			// Fades the sprite in during a dash: alpha is t/30 × 510 capped at 255, so tick 0 is
			// invisible and tick 15 on is opaque.
			int dashAlpha = MathUtil.round(dashTimer / 30.0 * 510);
			int alpha = 255 < dashAlpha ? 255 : dashAlpha;
			setSpriteAlpha(alpha);
		}
		if (scale != 1.0) {
			g.save();
			// Scales about the bottom centre of the sprite so its base stays in place.
			g.translate(drawX, drawY + height / 2);
			g.scale(scale, scale);
			g.translate(-drawX, -(drawY + height / 2));
		}
		// 火効果を描画
		boolean showFire = false;
		if (firePowered) {
			// From tick 500 the flame shows 10 of every 20 ticks until power ends at 600.
			if (fireTimer >= 500) {
				if (fireTimer % 20 < 10) showFire = true;
			} else {
				showFire = true;
			}
		}
		if (showFire) {
			// Facing down, left or right, the flame is drawn before the sprite so it sits behind
			// it; down and left use the flipped image.
			if (direction == 4) {
				int ofsY = getFrameIndex() == 1 ? 2 : 0;
				g.drawFlippedImage(fireImage, prevDrawX - 10, prevDrawY - 44 - ofsY, true, false);
			} else if (direction == 8) {
				int ofsY = getFrameIndex() == 1 ? 2 : 0;
				g.drawFlippedImage(fireImage, prevDrawX - 5, prevDrawY - 44 - ofsY, true, false);
			} else if (direction == 2) {
				int ofsY = getFrameIndex() == 1 ? 2 : 0;
				g.drawImage(fireImage, prevDrawX - 40, prevDrawY - 44 - ofsY);
			}	
		}
		super.drawNormal(g);
		// 火効果を前面に描画(上を向いた時のみ)
		if (showFire && (direction == 1)) {
			// Facing up, the flame is drawn after the sprite, in front of it; frame 1 lifts it 2
			// pixels.
			int ofsY = getFrameIndex() == 1 ? 2 : 0;
			g.drawImage(fireImage, prevDrawX - 40, prevDrawY - 44 - ofsY);
		}
		if (scale != 1.0) {
			g.restore();
		}
		if (dashTimer >= 0) {
			// Restores full alpha so later draws of these frames are not left faded.
			setSpriteAlpha(255);
		}
		// Afterimages are drawn last, over the player.
		for (int i = trail.size() - 1; i >= 0; i--) {
			SpriteAnimation sa = (SpriteAnimation)trail.get(i);
			sa.draw(g);
		}
	}

	public void useCarrot() {
		// With none held it does nothing; otherwise it places a new carrot at the player's
		// position and hands it to the game.
		if (carrotCount == 0) {
			return;
		}
		carrotCount--;
		CarrotItem obj = new CarrotItem(0, 0, true);
		obj.setPosition(drawX, drawY);
		((ZooSurvivorGame)AppContext.getInstance()).addCarrot(obj);
		AppContext.getInstance().playSound("item_set");
	}

	public void useFire() {
		if (fireCount == 0) {
			return;
		}
		fireCount--;
		// Using fire while already powered restarts the 600-tick timer.
		firePowered = true;
		fireTimer = 0;
		AppContext.getInstance().playSound("fire");
	}

	public void useMeat() {
		// With none held it does nothing; otherwise it places a new meat item at the player's
		// position and hands it to the game.
		if (meatCount == 0) {
			return;
		}
		meatCount--;
		FleeTarget obj = new FleeTarget(0, 0, true);
		obj.setPosition(drawX, drawY);
		((ZooSurvivorGame)AppContext.getInstance()).addMeat(obj);
		AppContext.getInstance().playSound("item_set");
	}

	public void setScale(double s) {
		scale = s;
	}

	public void dash() {
		if (dashCharges == 0) {
			return;
		}
		dashCharges--;
		dashTimer = 0;
		immune = true;
		// A direction other than 1, 2, 4 or 8 leaves the push unchanged, though a charge is still
		// spent.
		final double base = 18;
		// direction: 1 = up, 2 = right, 4 = down, 8 = left
		if (aimedDash) {
			// Follows the last polar velocity angle: angle 0 gives push (18, 0).
			pushX = Math.cos(dashAngle) * base;
			pushY = Math.sin(dashAngle) * base;
		} else if (direction == 1) {
			pushY = -base;
		} else if (direction == 4) {
			pushY = +base;
		} else if (direction == 8) {
			pushX = -base;
		} else if (direction == 2) {
			pushX = +base;
		}
		AppContext.getInstance().playSound("dash");
	}

	@Override
	public void clearDrawn() {
		super.clearDrawn();
		// Zeroes damage and every item count and faces down before reset clears the rest.
		damage = 0;
		keyCount = 0;
		dashCharges = 0;
		meatCount = 0;
		carrotCount = 0;
		fireCount = 0;
		direction = 4;
		reset();
	}

	@Override
	protected void drawExplosion(DrawTarget g) {
		// The explosion state draws the normal sprite, so no separate effect is shown.
		super.drawNormal(g);
	}

	@Override
	public void setPolarVelocity(double angle, double speed) {
		super.setPolarVelocity(angle, speed);
		// Remembers the angle so a later dash follows it.
		dashAngle = angle;
		aimedDash = true;
	}

	@Override
	public void setSpeed(double dx, double dy) {
		super.setSpeed(dx, dy);
		aimedDash = false;
	}

	@Override
	protected void onDeath() {
		super.onDeath();
		// Death ends fire power at once.
		firePowered = false;
	}
}
