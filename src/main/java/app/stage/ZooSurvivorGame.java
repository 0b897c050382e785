/*
 * Runs a top-down survival stage game on an 890 by 500 drawing area, driven by a numbered phase: 0
 * plays a tutorial scene, 1 moves straight to 2, 2 is play, 3 fades to black and advances the
 * stage, 5 is game over, and 4 and 100 lead to end scenes. setPhase zeroes the shared frame
 * counter timer and onUpdate raises it each frame, so every timed step in the phase methods counts
 * frames from the last phase change. During play the camera follows the player, meat and carrot
 * pickups are tested against enemies, helpers are updated, and the player's energy, goal state and
 * height choose the next phase. Touches either use an item button or set an aim anchor that steers
 * the player, and paintForeground draws the stage number, item counts, compass and aim arrow.
 * Results go to saved per-difficulty counters and to end scenes that get the retry, title and
 * share buttons, which are rebuilt whenever the language changes.
 */
package app.stage;

import android.graphics.Typeface;
import app.endscene.BurstScene;
import app.endscene.EndingScene;
import app.endscene.EndlessScene;
import app.endscene.GameOverScene;
import app.endscene.MainScene;
import app.item.LockItem;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.FontSpec;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.MathUtil;
import jp.ne.valrevex.util.andr_applet.PlayFeatureChecker;
import jp.ne.valrevex.util.andr_applet.RgbColor;
import jp.ne.valrevex.util.andr_applet.TextSprite;
import jp.ne.valrevex.util.andr_applet.game.BorderedPanel;
import jp.ne.valrevex.util.andr_applet.game.GameBase;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;
import jp.ne.valrevex.util.andr_applet.game.ViewCamera;

public class ZooSurvivorGame extends GameBase {
	/**
	 * Item images are static and set in loadResources; initGame resizes them into the touch
	 * blocks, so it needs loadResources to have run first.
	 */
	private static AnimationFrame imageKey;
	private static AnimationFrame imageShoes;
	private static AnimationFrame imageMeat;
	private static AnimationFrame imageCarrot;
	private static AnimationFrame imageFire;
	private static AnimationFrame imageLock;

	/**
	 * Together with touchX, the aim anchor in screen coordinates; handleTouchBegin sets it and
	 * handleTouch measures aimAngle from it.
	 */
	private int touchY;
	private double aimAngle;
	private int difficulty;
	private String language;
	private boolean buttonPositionLeft;
	/**
	 * Raised each time phase 5 is entered and cleared only in onReset, so it counts game overs
	 * across stages; zero at phase 4 selects the true ending.
	 */
	private int caughtCount;
	/**
	 * Lock items the player holds, shown as the lock button's count; addLocks keeps it at zero or
	 * above and unlockLocks clears it.
	 */
	private int lockCount;
	private boolean compassVisible;
	private FontSpec countFont;
	private FontSpec smallFont;
	private BorderedPanel retryButton;
	private BorderedPanel titleButton;
	private BorderedPanel shareButton;
	private AnimationFrame compassImage;
	private AnimationFrame compassNeedleImage;
	private AnimationFrame countIcon;
	private GameObjectList effectList;
	private GameObjectList meatList;
	private GameObjectList carrotList;
	private GameObjectList ojisanList;
	/**
	 * Set once the looping stage sound starts, so later entries into phase 2 do not start it
	 * again.
	 */
	private boolean stageMusicStarted;
	private boolean paintAllCharacters;
	/**
	 * Touch targets for item use, shown only while their count is nonzero and hit-tested in
	 * handleItemTouch.
	 */
	private Block shoesItem;
	private Block meatItem;
	private Block carrotItem;
	private Block fireItem;
	private Block lockItem;
	private MainScene tutorialOverlay;
	private boolean aiming;
	private int touchX;

	public ZooSurvivorGame(Activity activity) {
		// Fixed base size of 890 by 500, 30 frames a second and a stage limit of 11.
		super(activity, 890, 500);
		setRunFps(30);
		setSupportedLangs(new String[]{"ja", "en"});
		setViewType(1);
		setUsePauseButton(true);
		setMaxStage(11);
	}

	/**
	 * Runs each frame for the meat list and for the carrot list; every enemy is tested against
	 * every object, and the enemy's handleCollision decides the effect of a hit. Null entries in
	 * the enemy list are skipped.
	 */
	private final void handleCollisions(GameObjectList objects) {
		GameSprite otherObject;
		// Each object is updated once a frame. Both loops run backwards, so removing an object
		// whose energy a hit brought to zero does not shift the indices still to be visited.
		for (int j = objects.size() - 1; j >= 0; j--) {
			((GameSprite) objects.get(j)).update(null);
		}
		for (int i = enemies.size() - 1; i >= 0; i--) {
			GameSprite enemy = (GameSprite) enemies.get(i);
			if (enemy != null) {
				for (int j = objects.size() - 1; j >= 0; j--) {
					otherObject = (GameSprite) objects.get(j);
					if (enemy.collidesWith(otherObject)) {
						enemy.handleCollision(otherObject);
						if (otherObject.getHp() == 0) {
							otherObject.destroy();
							objects.remove(otherObject);
						}
					}
				}
			}
		}
	}

	private boolean handleItemTouch(double x, double y) {
		// Buttons are tested in a fixed order (shoes, meat, carrot, fire, lock) and the first hit
		// wins; a true result stops handleTouchBegin from moving the aim anchor.
		Player player = (Player) mine;

		if (shoesItem.contains(x, y)) {
			player.useShoes();
			return true;
		} else if (meatItem.contains(x, y)) {
			player.useMeat();
			return true;
		} else if (carrotItem.contains(x, y)) {
			player.useCarrot();
			return true;
		} else if (fireItem.contains(x, y)) {
			player.useFire();
			return true;
		} else if (lockItem.contains(x, y)) {
			unlockLocks();
			return true;
		}

		return false;
	}

	private String getCaughtNumText() {
		if (caughtCount == 0) {
			return resourceStrings.getText("tweet_text_not_caught");
		}

		// With caughtCount 3, each "%n" in the text becomes "3".
		return resourceStrings.getText("tweet_text_caught_num").replace("%n", "" + caughtCount);
	}

	private final String getTweetString() {
		String tweetString = resourceStrings.getText("tweet_title");

		// End type
		if (phase == 4) {
			tweetString = tweetString + (caughtCount == 0 ? resourceStrings.getText("tweet_text_ending_true") : resourceStrings.getText("tweet_text_ending")) + getCaughtNumText();
		} else if (phase == 100) {
			tweetString = tweetString + resourceStrings.getText("tweet_text_ending_kinoko") + getCaughtNumText();
		} else {
			tweetString = tweetString + resourceStrings.getText("tweet_text_gameover").replace("%s", "" + (stage + 1));
		}

		return tweetString;
	}

	private void unlockLocks() {
		for (int i = enemies.size() - 1; i >= 0; i--) {
			GameSprite enemy = (GameSprite) enemies.get(i);
			// Only locks whose energy is zero are unlocked; the lock count is then cleared whatever
			// the number of locks opened.
			if (enemy instanceof LockItem && enemy.getHp() == 0) {
				((LockItem) enemy).unlock();
			}
		}
		lockCount = 0;
	}

	private void drawItemCount(DrawTarget g, int count, Block itemBlock, int x, int y, String idName) {
		// A zero count hides the button, so it can no longer be hit in handleItemTouch.
		itemBlock.setVisible(!(count == 0));

		if (count != 0) {
			// With a 72-pixel block, half is 36: the block sits at (x, y + 36), the " x N" text
			// starts at x + 40 with its baseline at y + 72, and countIcon is drawn at (x + 40, y +
			// 4).
			int imageHalf = itemBlock.getWidth() / 2;
			itemBlock.setXY(x, y + imageHalf);
			g.setFont(countFont);
			String text = " x " + count;
			int textX = x + imageHalf + 4;
			g.drawString(text, textX, y + imageHalf * 2, RgbColor.TEXT, RgbColor.OUTLINE, 1, true);
			g.setFont(smallFont);

			int iconY = y + 4;
			g.drawImage(countIcon, textX, iconY);
		}
	}

	private final void drawList(DrawTarget g, GameObjectList list) {
		// Drawn from the last index down, so the first-added object ends up on top.
		for (int i = list.size() - 1; i >= 0; i--) {
			((GameSprite) list.get(i)).draw(g);
		}
	}

	private final void resetStage() {
		// A running scene is cancelled so it does not carry over into the new stage.
		if (eventManager.isRunning()) {
			eventManager.cancel();
		}
		// A reset in phase 3 keeps stageMusicStarted set, and case 2 of onPhaseChanged starts the
		// looping stage sound only while it is false, so that sound is not restarted when play
		// goes on to the next stage.
		if (phase != 3) {
			stageMusicStarted = false;
		}
		paintAllCharacters = false;
		lockCount = 0;
		// A fresh 20-slot effect array replaces the inherited one, dropping any pending text
		// effects.
		effects = new TextSprite[20];
		effectList.clear();
		meatList.clear();
		carrotList.clear();
		ojisanList.clear();
		clearEnemies();
		clearFloorObjects();
		clearFrontObjects();
		((Player) mine).reset();
		// The map reloads its layout for the current stage index, so stage must already hold its
		// new value.
		map.onLevelChanged(stage);
	}

	private final void hideItemButtons() {
		shoesItem.setVisible(false);
		meatItem.setVisible(false);
		carrotItem.setVisible(false);
		fireItem.setVisible(false);
		lockItem.setVisible(false);
	}

	private final void setButtonPosition(int phase) {
		// Buttons are created in onLanguageChanged, so calls made before that, as from initGame,
		// leave nothing to place.
		if (retryButton != null) {
			int drawWidth = getDrawWidth();
			// Spacing is the button width plus 20; for a 100-pixel button on an 890-pixel surface
			// it is 120, giving game-over x values 325, 445 and 565, and ending x values 385 and
			// 505.
			int buttonWidth = retryButton.getWidth() + 20;
			// For game over, retry, title and share sit one spacing (button width plus 20) apart,
			// with title at the centre; for the endings, title and share sit half a spacing either
			// side of the centre.
			if (phase == 5) {
				int buttonY = 350;
				retryButton.setXY(drawWidth / 2 - buttonWidth, buttonY);
				titleButton.setXY(drawWidth / 2, buttonY);
				shareButton.setXY(drawWidth / 2 + buttonWidth, buttonY);
			} else if (phase == 4 || phase == 100) {
				int buttonY = 350;
				titleButton.setXY(drawWidth / 2 - buttonWidth / 2, buttonY);
				shareButton.setXY(drawWidth / 2 + buttonWidth / 2, buttonY);
			}
		}
	}

	@Override
	public void onLanguageChanged(String lang) {
		// Runs only on a real change, so the same language again keeps the current buttons and
		// texts.
		if (lang.equals(language) == false) {
			language = lang;
			super.onLanguageChanged(lang);
			resourceStrings = AppContext.getGameTexts();

			// Remove the old buttons.
			if (retryButton != null) {
				removeChild(retryButton);
				removeChild(titleButton);
				removeChild(shareButton);
			}

			// Labels come from the common texts of the new language, so buttons are rebuilt rather
			// than relabelled.
			retryButton = new BorderedPanel(AppContext.getCommonTexts().getText("retry"));
			titleButton = new BorderedPanel(AppContext.getCommonTexts().getText("to_title"));
			shareButton = new BorderedPanel(AppContext.getCommonTexts().getText("share"));
			retryButton.setAction(new SetPhaseTwoAction());
			titleButton.setAction(new RestartAction());
			shareButton.setAction(new OpenShopAction());
			// Buttons start hidden; end scenes started in onPhaseChanged and the phase methods
			// receive them.
			retryButton.setVisible(false);
			titleButton.setVisible(false);
			shareButton.setVisible(false);
			// Sizes are aligned before updateButtons places them, since placement uses only
			// retryButton's width.
			GameActor.alignSize(0, retryButton, titleButton, shareButton);
			addChild(retryButton);
			addChild(titleButton);
			addChild(shareButton);
			updateButtons();
		}
	}

	@Override
	protected void updatePlayer() {
		// Only in play: while a touch is held the player moves at full speed along aimAngle,
		// otherwise it stops; key state is passed on either way.
		if (phase == 2) {
			if (aiming) {
				mine.setPolarVelocity(aimAngle, mine.getMaxSpeed());
			} else {
				mine.setSpeed(0, 0);
			}
			((Player) mine).setKeyState(upPressed, downPressed, leftPressed, rightPressed);
		}
	}

	@Override
	public void paintFloorObjects(DrawTarget g) {
		super.paintFloorObjects(g);
		drawList(g, meatList);
		drawList(g, carrotList);
		drawList(g, ojisanList);
	}

	// Fade to black.
	@Override
	protected void paintPhase3(DrawTarget g) {
		int drawWidth = getDrawWidth();
		int drawHeight = getDrawHeight();
		// Alpha is timer × 8 capped at 255: 80 at frame 10 and fully black from frame 32, well
		// before updatePhase3 moves on at frame 100.
		int fadeInterval = timer * 8;
		// Max：255
		int a = 255 < fadeInterval ? 255 : fadeInterval;
		g.setColor(new RgbColor(0, 0, 0, a));
		g.fillRect(0, 0, drawWidth, drawHeight);
	}

	@Override
	protected void updateButtons() {
		setButtonPosition(phase);
	}

	@Override
	protected void paintForeground(DrawTarget g) {
		int FONT_SIZE = 20;
		int OFFSET_Y = 30;
		int OFFSET_X = 5;

		g.setFont(new FontSpec(FONT_SIZE));

		// Stage
		g.drawString(resourceStrings.getText("stage") + " " + (stage + 1), OFFSET_X, OFFSET_Y, RgbColor.TEXT, RgbColor.OUTLINE, 1, true);

		// Item counts.
		Player player = (Player) mine;

		int imageWidth = shoesItem.getWidth();
		int imageHeight = shoesItem.getHeight();
		// Icons share the top edge found by taking half the block height from the row centre; with
		// a 500-pixel surface and 72-pixel blocks the centre is 448 and the top 412.
		int iconY = getItemListY() - imageHeight / 2;
		// Keys
		int keyNum = player.getKeyNum();
		// Keys have no button, so they get a drawn frame and image here instead of a Block, and
		// only while at least one is held.
		if (keyNum != 0) {
			int iconX = getItemListXKey() - imageWidth / 2;
			g.drawRoundRect(iconX, iconY, imageWidth, imageWidth, 4, 1);
			g.drawImage(imageKey.scale(imageWidth, imageWidth), iconX, iconY);
			g.drawString(" x " + keyNum, iconX + imageWidth + 4, iconY + imageWidth, RgbColor.TEXT, RgbColor.OUTLINE, 1, true);
		}

		drawItemCount(g, player.getShoesNum(), shoesItem, getItemListXShoes(), iconY, "shoes");
		drawItemCount(g, player.getMeatNum(), meatItem, getItemListXMeat(), iconY, "meat");
		drawItemCount(g, player.getCarrotNum(), carrotItem, getItemListXCarrot(), iconY, "carrot");
		drawItemCount(g, player.getFireNum(), fireItem, getItemListXFire(), iconY, "fire");

		// Lock
		drawItemCount(g, lockCount, lockItem, getItemListXLock(), iconY, "lock");

		// Compass
		if (compassVisible) {
			int compassX = getItemCompassX();
			int compassY = getItemCompassY();

			int compassXImage = compassX - compassImage.getWidth() / 2;
			int compassYImage = compassY - compassImage.getHeight() / 2;
			g.drawImage(compassImage, compassXImage, compassYImage);
			// The canvas state is saved so the needle's rotation does not affect what is drawn
			// after it.
			g.save();

			double playerX = mine.getPosX();
			double playerY = mine.getPosY();
			// Goal tile indices become pixel centres at 48 pixels a tile, so tile 3 gives 144 plus
			// TileSprite.halfTile.
			int goalX = ((StageMap) map).getGoalX() * 48 + TileSprite.halfTile;
			int goalY = ((StageMap) map).getGoalY() * 48 + TileSprite.halfTile;
			// A quarter turn is added to the player-to-goal direction; a goal straight to the
			// right gives atan2 of 0 and a rotation of π/2.
			double needleAngle = Math.atan2(goalY - playerY, goalX - playerX)
					+ Math.PI / 2.0;
			g.rotate(needleAngle, compassX, compassY);
			g.drawImage(compassNeedleImage, compassXImage, compassYImage);
			g.restore();
		}

		// Effects.
		for (int i = effectList.size() - 1; i >= 0; i--) {
			GameSprite e = (GameSprite) effectList.get(i);
			e.draw(g);
		}

		// Aim:
		if (aiming) {
			int PC_AIM_RADIUS = 30;
			int PC_AIM_LENGTH = 240;
			int MOBILE_AIM_RADIUS = 10;
			int MOBILE_AIM_LENGTH = 60;
			int aimRadius, AIM_LENGTH;
			// The larger anchor and longer arrow are used when
			// PlayFeatureChecker.hasHpeExperience() is true.
			if (PlayFeatureChecker.hasHpeExperience()) {
				aimRadius = PC_AIM_RADIUS;
				AIM_LENGTH = PC_AIM_LENGTH;
			} else {
				aimRadius = MOBILE_AIM_RADIUS;
				AIM_LENGTH = MOBILE_AIM_LENGTH;
			}

			int[] headX = new int[3];
			// For length 240 the head is 80 long and 80 wide (40 either side), and the ring radius
			// is 160; for length 60 these are 20, 10 and 40.
			int aimHeadSize = AIM_LENGTH / 3;
			int aimTrianglelength = AIM_LENGTH / 6;
			int arcRadius = AIM_LENGTH - aimHeadSize;
			g.setColor(RgbColor.AIM_FILL);
			g.fillOval(touchX - aimRadius, touchY - aimRadius, aimRadius * 2, aimRadius * 2);

			g.save();
			// The arrow is built pointing along +x from the anchor, then turned by aimAngle about
			// the anchor.
			g.rotate(aimAngle, touchX, touchY);
			g.beginStroke();
			g.setStrokeWidth(4.0F);
			g.drawLine(touchX, touchY, touchX + AIM_LENGTH, touchY);
			g.drawOval(touchX - arcRadius, touchY - arcRadius, arcRadius * 2, arcRadius * 2);
			g.endStroke();

			headX[0] = touchX + AIM_LENGTH;
			headX[1] = touchX + AIM_LENGTH - aimHeadSize;
			headX[2] = touchX + AIM_LENGTH - aimHeadSize;
			int[] headY = new int[3];
			headY[0] = touchY;
			headY[1] = touchY - aimTrianglelength;
			headY[2] = touchY + aimTrianglelength;

			int[][] arrowHead = { headX, headY };
			g.fillPolygon(arrowHead);
			g.restore();
		}
	}

	@Override
	protected void applyCamera(DrawTarget g, ViewCamera camera) {
		// Shifts the world so the camera point lands at the screen centre; a camera at (1000, 600)
		// on 890 by 500 gives a translation of (-555, -350).
		int GAME_SCREEN_X = getDrawWidth() / 2;
		int GAME_SCREEN_Y = getDrawHeight() / 2;
		double cameraX = camera.getX();
		double cameraY = camera.getY();
		double offsetX = GAME_SCREEN_X - cameraX;
		double offsetY = GAME_SCREEN_Y - cameraY;

		g.translate(MathUtil.toInt(offsetX), MathUtil.toInt(offsetY));
	}

	@Override
	protected void updateBeforeReset() {
		// effects:
		for (int i = effectList.size() - 1; i >= 0; i--) {
			GameSprite e = (GameSprite) effectList.get(i);
			e.update(null);
			if (e.isRemoved()) {
				effectList.removeAt(i);
			}
		}
	}

	@Override
	protected void loadSettings() {
		setAppId("zoo_survivor");
		// Button side defaults to left when hasHpeExperience() is false; difficulty defaults to 1.
		buttonPositionLeft = getBoolean("is_button_position_left", !PlayFeatureChecker.hasHpeExperience());
		difficulty = getInt("difficulty", 1);
		countFont = new FontSpec(18);
		smallFont = new FontSpec(14);
	}

	@Override
	protected void updateAfterPhase() {
	}

	@Override
	protected void updatePhase4() {
		if (eventManager.isRunning()) {
			eventManager.update();
		}

		// The clear sound plays at frame 2; results are counted and the end scene starts at frame
		// 400.
		if (timer == 2) {
			AppContext.getSoundManager().playOnce("clear");
		}

		if (timer == 400) {
			paintAllCharacters = true;
			// Counters are kept per difficulty, as "clear_num1" for difficulty 1, and a
			// never-caught run also raises "perfect_clear_num" plus the difficulty.
			int clear_num = getInt("clear_num" + difficulty, 0) + 1;
			putInt("clear_num" + difficulty, clear_num);
			if (caughtCount == 0) {
				// True ending:
				int perfect_clear_num = getInt("perfect_clear_num" + difficulty, 0) + 1;
				putInt("perfect_clear_num" + difficulty, perfect_clear_num);
				eventManager
						.start(new EndingScene(new BorderedPanel[] { titleButton, shareButton }));
			} else {
				eventManager
						.start(new EndlessScene(new BorderedPanel[] { titleButton, shareButton }));
			}
			saveSettings();
			hideItemButtons();
		}
	}

	@Override
	protected void updateGameObjects() {
		super.updateGameObjects();

		ViewCamera viewCamera = getViewCamera();
		// The camera follows the player every frame, before collisions and phase checks.
		viewCamera.moveTo(mine.getPosX(), mine.getPosY());

		// Collisions with meats and carrots.
		handleCollisions(meatList);
		handleCollisions(carrotList);
		
		// Helpers.
		for (int i = ojisanList.size() - 1; i >= 0; i--) {
			GameSprite ojisan = (GameSprite) ojisanList.get(i);
			ojisan.update(null);
			if (ojisan.isRemoved()) {
				ojisanList.remove(ojisan);
			}
		}

		// Energy is checked first, so a player at zero energy who reaches the goal in the same
		// frame still gets game over; rising above y = -50 leads to phase 4.
		if (mine.getHp() == 0) {
			setPhase(5);
		} else if (((Player) mine).hasReachedGoal()) {
			setPhase(3);
		} else if (mine.getPosY() < -50) {
			setPhase(4);
		}
	}

	/**
	 * Update GameOver phase.
	 * 
	 */
	@Override
	protected void updatePhase5() {
		if (eventManager.isRunning()) {
			eventManager.update();
		}
	}

	@Override
	protected void onUpdate() {
		super.onUpdate();
		// Raised after the base update; setPhase zeroes it.
		timer++;
	}
	
	/**
	 * Update tutorial phase.
	 * 
	 */
	@Override
	protected void updatePhase0() {
		if (eventManager.isRunning()) {
			eventManager.update();
			// When the tutorial scene finishes it is closed and play begins.
			if (eventManager.isFinished()) {
				eventManager.finish();
				setPhase(2);
			}
		}
	}

	@Override
	protected void updateDefaultPhase() {
		if (phase == 100) {
			// While the burst scene runs only it is updated, so the scale below stays as it was at
			// frame 90.
			if (eventManager.isRunning()) {
				eventManager.update();
				return;
			}
			Player player = (Player) mine;
			// Integer division makes the growth a sawtooth: frame 9 gives 4.5, frame 10 gives 5 -
			// 2 = 3, frame 20 gives 6, and frame 90 gives 45 - 18 = 27.
			player.setScale(timer / 2.0 - (timer / 10) * 2);

			if (timer == 90) {
				paintAllCharacters = true;

				eventManager.start(new BurstScene(new BorderedPanel[] { titleButton, shareButton }));
				hideItemButtons();

				// This ending raises the clear count but never the perfect-clear count.
				int clear_num = getInt("clear_num" + difficulty, 0) + 1;
				putInt("clear_num" + difficulty, clear_num);
				saveSettings();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return super.onTouchEvent(e);
	}
	
	/**
	 * Update clear phase.
	 * 
	 */
	@Override
	protected void updatePhase3() {
		int DEFAULT_INTERVAL = 100;
		// After 100 frames the stage index advances and phase 2 reloads the map for it through
		// resetStage.
		if (timer == DEFAULT_INTERVAL) {
			stage++;
			setPhase(2);
		}
	}

	@Override
	protected void updatePhase1() {
		setPhase(2);
	}

	@Override
	public void onResume() {
		if (tutorialOverlay != null) {
			// The tutorial scene is resumed before the base class resumes the game.
			tutorialOverlay.resume();
		}
		super.onResume();
	}

	public void addCarrot(Pickup carrot) {
		carrotList.add(carrot);
	}

	public void addLocks(int lockNum) {
		lockCount += lockNum;
		// A negative lockNum may take locks away, but the count never goes below zero.
		if (lockCount < 0)
			lockCount = 0;
	}

	public void addEffect(GameSprite effect) {
		effectList.add(effect);
	}

	public void addMeat(Pickup meat) {
		meatList.add(meat);
	}

	public void addOjisan(Helper ojisan) {
		ojisanList.add(ojisan);
	}

	public boolean isButtonPositionLeft() {
		return buttonPositionLeft;
	}

	public GameObjectList getCarrots() {
		return carrotList;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public int getItemCompassX() {
		// The compass centre is 55 pixels in from the left and 35 down, plus half the image size.
		return compassImage.getWidth() / 2 + 55;
	}

	public int getItemCompassY() {
		return compassImage.getHeight() / 2 + 35;
	}

	public int getItemListXCarrot() {
		// Item slots sit 130 pixels apart from x = 20: carrot, meat, shoes, fire, key, lock. With
		// buttons on the right the slot is mirrored as base width minus start minus block width,
		// so a 72-pixel carrot at 56 moves to base width - 128.
		int start_x = 20 + shoesItem.getWidth() / 2;
		if (!buttonPositionLeft) {
			start_x = getBaseDrawWidth() - start_x - shoesItem.getWidth() / 2 * 2;
		}
		return start_x;
	}

	public int getItemListXFire() {
		int start_x = 410 + shoesItem.getWidth() / 2;
		if (!buttonPositionLeft) {
			start_x = getBaseDrawWidth() - start_x - shoesItem.getWidth() / 2 * 2;
		}
		return start_x;
	}

	public int getItemListXKey() {
		int start_x = 540 + shoesItem.getWidth() / 2;
		if (!buttonPositionLeft) {
			start_x = getBaseDrawWidth() - start_x - shoesItem.getWidth() / 2 * 2;
		}
		return start_x;
	}

	public int getItemListXLock() {
		int start_x = 670 + shoesItem.getWidth() / 2;
		if (!buttonPositionLeft) {
			start_x = getBaseDrawWidth() - start_x - shoesItem.getWidth() / 2 * 2;
		}
		return start_x;
	}

	public int getItemListXMeat() {
		int start_x = 150 + shoesItem.getWidth() / 2;
		if (!buttonPositionLeft) {
			start_x = getBaseDrawWidth() - start_x - shoesItem.getWidth() / 2 * 2;
		}
		return start_x;
	}

	public int getItemListXShoes() {
		int start_x = 280 + shoesItem.getWidth() / 2;
		if (!buttonPositionLeft) {
			start_x = getBaseDrawWidth() - start_x - shoesItem.getWidth() / 2 * 2;
		}
		return start_x;
	}

	public int getItemListY() {
		// The row centre is 16 pixels above the bottom edge plus half a block width.
		return getDrawHeight() - 16 - shoesItem.getWidth() / 2;
	}

	public GameObjectList getMeats() {
		return meatList;
	}

	public GameObjectList getOjisans() {
		return ojisanList;
	}

	public boolean isPaintAllCharacters() {
		return paintAllCharacters;
	}

	public void shareTweet() {
		postTweet(getTweetString());
	}

	@Override
	protected boolean handleTouch(double x, double y) {
		aiming = true;
		// Angle from the anchor to the current point; with anchor (100, 100), the point (200, 100)
		// gives 0 and (100, 200) gives π/2.
		aimAngle = Math.atan2(y - touchY, x - touchX);
		return super.handleTouch(x, y);
	}

	public void drawAll(DrawTarget g) {
		paintWorld(g);
		paintForeground(g);
	}

	@Override
	public void onReset() {
		super.onReset();
		stage = 0;
		caughtCount = 0;
		compassVisible = false;
		aiming = false;
		resetStage();
		hideItemButtons();
		setPhase(0);
	}

	@Override
	protected boolean handleTouchBegin(double x, double y, int pointer) {
		// A touch the base class handles is left alone; all others are consumed, even outside
		// play.
		if (super.handleTouchBegin(x, y, pointer)) {
			return true;
		}
		if (phase == 2) {
			if (handleItemTouch(x, y) == false) {
				// The anchor moves only when no drag is in progress, or for the second pointer.
				if ((isDragging() == false) || (pointer == 1)) {
					touchX = MathUtil.toInt(x);
					touchY = MathUtil.toInt(y);
				}
			}
		}
		return true;
	}

	@Override
	protected boolean handleTouchEnd(double x, double y, int pointer) {
		// Any lift ends aiming, so updatePlayer stops the player on the next frame.
		aiming = false;
		return super.handleTouchEnd(x, y, pointer);
	}

	public void playItemSetSound() {
		playSound("item_set");
	}

	@Override
	protected void onPhaseChanged(int phase) {
		// All three buttons are hidden on every change; only end scenes started later receive
		// them.
		retryButton.setVisible(false);
		titleButton.setVisible(false);
		shareButton.setVisible(false);
		switch (phase) {
		case 0:
			tutorialOverlay = new MainScene();
			eventManager.start(tutorialOverlay);
			break;
		case 1:
			tutorialOverlay = null;
			break;
		case 2:
			// The stage is reset and the camera snapped to the player before the stage starts, so
			// the first frame does not pan from the old view.
			resetStage();
			getViewCamera().moveTo(mine.getPosX(), mine.getPosY());
			startStage();
			if (!stageMusicStarted) {
				AppContext.getSoundManager().play("stage",
						true);
				stageMusicStarted = true;
			}
			break;
		case 4:
		case 100:
			compassVisible = false;
			aiming = false;
			AppContext.getSoundManager().stop();
			setButtonPosition(phase);
			break;
		case 3:
			playSound("down_stair");
			compassVisible = false;
			break;
		case 5:
			// Each game over counts as one catch, which decides the ending text and the true
			// ending.
			caughtCount++;
			compassVisible = false;
			aiming = false;
			AppContext.getSoundManager().stop();
			setButtonPosition(phase);
			eventManager.start(new GameOverScene(new BorderedPanel[] { retryButton, titleButton, shareButton }));
			break;
		}
	}

	public void setButtonPositionLeft(boolean buttonPositionLeft) {
		this.buttonPositionLeft = buttonPositionLeft;
		putBoolean("is_button_position_left", buttonPositionLeft);
		saveSettings();
	}

	public void setCompass(boolean compass) {
		this.compassVisible = compass;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
		putInt("difficulty", difficulty);
		saveSettings();
	}

	public void setPaintAllCharacters(boolean paintAllCharacters) {
		this.paintAllCharacters = paintAllCharacters;
	}

	@Override
	public void setPhase(int phase) {
		super.setPhase(phase);
		// The counter is zeroed after the base call, so every phase starts its own count from
		// zero.
		timer = 0;
		if (pauseButton != null) {
			// The pause button is put back near the top-left corner on each phase change.
			pauseButton.setXY(pauseButton.getWidth() / 2 + 5, pauseButton.getHeight() / 2 + 40);
		}
	}

	@Override
	protected void paintOverlay(DrawTarget g) {}

	@Override
	protected void paintPhase4(DrawTarget g) {
		// Ending text grows in after 80 frames.
		if (80 < timer) {
			int fontSize = MathUtil.toInt((timer - 80) * 0.4) + 8;
			if (48 < fontSize) {
				fontSize = 48;
			}
			int drawWidth = getDrawWidth();
			int drawHeight = getDrawHeight();
			g.setFont(new FontSpec(Typeface.BOLD, fontSize));
			String text = resourceStrings.getText("ending");
			int centerX = drawWidth / 2;
			g.drawCenteredString(text, centerX, drawHeight / 3, RgbColor.TITLE_TEXT, RgbColor.OUTLINE);
			g.setFont(new FontSpec(fontSize * 2 / 3));
			g.drawCenteredString(getCaughtNumText(), centerX, drawHeight * 2 / 3, RgbColor.TITLE_TEXT,
					RgbColor.OUTLINE);
		}
	}

	@Override
	public void paintEnemies(DrawTarget g) {
		// Sorting a copy leaves the enemy list's own order, used by collision handling, unchanged.
		GameObjectList sorted = new GameObjectList();
		for (int i = 0; i < enemies.size(); i++) {
			GameSprite sprite = (GameSprite) enemies.get(i);
			if (sprite != null) {
				sorted.add(sprite);
			}
		}
		// Bubble sort by descending y, then paint from the back so that lower sprites are drawn last.
		int last = sorted.size() - 1;
		boolean swapped = true;
		while (swapped) {
			swapped = false;
			for (int j = 0; j < last; j++) {
				double y = ((GameSprite) sorted.get(j)).getPosY();
				if (y < ((GameSprite) sorted.get(j + 1)).getPosY()) {
					// A swap is a remove then an insert one place later; each pass fixes the last
					// slot, so last shrinks.
					sorted.insert(j + 1, sorted.removeAt(j));
					swapped = true;
				}
			}
			last--;
		}
		for (int i = sorted.size() - 1; i >= 0; i--) {
			GameSprite sprite = (GameSprite) sorted.get(i);
			if (sprite != null) {
				sprite.draw(g);
			}
		}
	}

	@Override
	protected void initGame() {
		// Lists and blocks are created before super.initGame, and setButtonPosition here does
		// nothing until buttons exist.
		setViewCamera(new ViewCamera());
		effectList = new GameObjectList();
		meatList = new GameObjectList();
		carrotList = new GameObjectList();
		ojisanList = new GameObjectList();
		mine = new Player();
		shoesItem = new Block(
				imageShoes.resize(72, 72));
		meatItem = new Block(imageMeat.resize(72, 72));
		carrotItem = new Block(
				imageCarrot.resize(72, 72));
		fireItem = new Block(imageFire.resize(72, 72));
		lockItem = new Block(imageLock.resize(72, 72));
		shoesItem.setVisible(false);
		meatItem.setVisible(false);
		carrotItem.setVisible(false);
		fireItem.setVisible(false);
		lockItem.setVisible(false);
		addChild(shoesItem);
		addChild(meatItem);
		addChild(carrotItem);
		addChild(fireItem);
		addChild(lockItem);
		setButtonPosition(phase);
		super.initGame();
	}

	@Override
	protected void loadResources() {
		super.loadResources();
		// The map is created and entered before any image loads.
		map = new StageMap();
		map.onEnter();

		// Image.
		imageKey = new AnimationFrame(
				ImageIds.keyImage);
		imageShoes = new AnimationFrame(
				ImageIds.shoesImage);
		imageMeat = new AnimationFrame(
				ImageIds.meatImage);
		imageCarrot = new AnimationFrame(
				ImageIds.carrotImage);
		imageFire = new AnimationFrame(
				ImageIds.fireEffectImage);
		// The lock image is scaled to 48 here and resized to 72 in initGame like the others.
		imageLock = new AnimationFrame("lock.png").scale(
				48, 48);
		compassImage = new AnimationFrame(
				ImageIds.compassImage);
		compassNeedleImage = new AnimationFrame(
				ImageIds.compassNeedleImage);
		countIcon = new AnimationFrame(
				ImageIds.countIcon);

		// Sound.
		String[] sounds = new String[] {
				"dash",
				"hit",
				"caught",
				"down_stair",
				"item_get",
				"item_set",
				"kinoko",
				"hiyoko",
				"niwatori",
				"goat",
				"horse",
				"wolf",
				"bear",
				"tiger",
				"fall",
				"burst",
				"big_burst",
				"eat",
				"gaan",
				"den",
				"den_long",
				"lock",
				"unlock",
				"switch",
				"fire" };
		// Matched to sounds by index, so both arrays must keep the same length and order; 25
		// entries each.
		int[] ids = new int[] {
				ImageIds.dashSound,
				ImageIds.hitSound,
				ImageIds.caughtSound,
				ImageIds.downStairSound,
				ImageIds.itemGetSound,
				ImageIds.itemSetSound,
				ImageIds.kinokoSound,
				ImageIds.hiyokoSound,
				ImageIds.niwatoriSound,
				ImageIds.goatSound,
				ImageIds.horseSound,
				ImageIds.wolfSound,
				ImageIds.bearSound,
				ImageIds.tigerSound,
				ImageIds.fallSound,
				ImageIds.burstSound,
				ImageIds.bigBurstSound,
				ImageIds.eatSound,
				ImageIds.gaanSound,
				ImageIds.denSound,
				ImageIds.denLongSound,
				ImageIds.lockSound,
				ImageIds.unlockSound,
				ImageIds.switchSound,
				ImageIds.fireSound };
		for (int i = 0; i < sounds.length; i++) {
			String soundName = sounds[i];
			soundMap.put(soundName, ids[i]);
		}
		musicMap.put("stage",
				ImageIds.stage);
		musicMap.put("clear",
				ImageIds.clear);
		musicMap.put(
				"ending",
				ImageIds.ending);
		musicMap.put(
				"ending_true",
				ImageIds.endingTrue);

		// Texts: preload the string resources.
		int[] textsId = new int[] {
				StringIds.text01,
				StringIds.text02,
				StringIds.text03,
				StringIds.text04,
				StringIds.text05,
				StringIds.text06,
				StringIds.text07,
				StringIds.text08,
				StringIds.text09,
				StringIds.text10,
				StringIds.text11,
				StringIds.text12,
				StringIds.text13,
				StringIds.text14,
				StringIds.text15,
				StringIds.text16,
				StringIds.text17,
				StringIds.text18,
				StringIds.text19,
				StringIds.text20,
				StringIds.text21,
				StringIds.text22,
				StringIds.text23,
				StringIds.text24,
				StringIds.text25,
				StringIds.text26,
				StringIds.text27,
				StringIds.text28,
				StringIds.text29,
				StringIds.text30,
				StringIds.text31,
				StringIds.text32,
				StringIds.text33,
				StringIds.text34 };

		// Results are discarded; an id with no resource throws Resources.NotFoundException here
		// during loading.
		Resources r = activity.getResources();
		for (int i = textsId.length - 1; i >= 0; i--) {
			r.getString(textsId[i]);
		}
	}
}
