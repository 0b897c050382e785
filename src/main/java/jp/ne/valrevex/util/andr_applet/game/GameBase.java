/*
 * Runs a phase-numbered game loop on top of GameSurfaceView. onUpdate first applies any queued
 * phase or sub-phase, then calls the hook for the current phase, then runs shared steps:
 * pending-object release, input reset, screen shake and text effects. onPaint does the same with
 * per-phase paint hooks over a world drawn in depth order. The player sprite, its members,
 * enemies, floor objects and front objects live in GameObjectLists; phase 2 updates and
 * collision-checks them, and the reset and dispose paths empty them. Keys and touches become
 * direction and modifier flags, a pause button and a row of pause-menu buttons, and settings can
 * be exported to and restored from JSON.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import events.EventManager;
import pool.Recycler;
import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.Bullet;
import jp.ne.valrevex.util.andr_applet.ButtonImages;
import jp.ne.valrevex.util.andr_applet.Clock;
import jp.ne.valrevex.util.andr_applet.DrawTarget;
import jp.ne.valrevex.util.andr_applet.GameActor;
import jp.ne.valrevex.util.andr_applet.GameObject;
import jp.ne.valrevex.util.andr_applet.GameObjectList;
import jp.ne.valrevex.util.andr_applet.GameSurfaceView;
import jp.ne.valrevex.util.andr_applet.HttpRequester;
import jp.ne.valrevex.util.andr_applet.InputState;
import jp.ne.valrevex.util.andr_applet.Labels;
import jp.ne.valrevex.util.andr_applet.PlayFeatureChecker;
import jp.ne.valrevex.util.andr_applet.ResourceStrings;
import jp.ne.valrevex.util.andr_applet.SettingsStore;
import jp.ne.valrevex.util.andr_applet.StringCallback;
import jp.ne.valrevex.util.andr_applet.TextSprite;

import org.json.JSONObject;

/**
 * ゲーム用GameSurfaceView
 *
 */
public abstract class GameBase extends GameSurfaceView {
	
	/**
	 * 右ボタンが押されているかを示す値かどうか
	 */
	protected boolean rightPressed;
	/**
	 * 左ボタンが押されているかを示す値かどうか
	 */
	protected boolean leftPressed;
	/**
	 * 上ボタンが押されているかを示す値かどうか
	 */
	protected boolean upPressed;
	/**
	 * 下ボタンが押されているかを示す値かどうか
	 */
	protected boolean downPressed;
	/** Shiftキーが押されているかを示す値かどうか */
	protected boolean shiftPressed;
	/** Ctrlキーが押されているかを示す値かどうか */
	protected boolean ctrlPressed;
	/** Altキーが押されているかを示す値かどうか */
	protected boolean altPressed;

	/**
	 * Strings are fetched again from AppContext so the reset button label follows the new
	 * language. The old button is removed from both the child list and buttons before a new one is
	 * built. The new one goes in at index 0, so it stays first, and layoutButtons takes the row
	 * height from it.
	 */
	@Override
	public void onLanguageChanged(String oldLanguage) {
		super.onLanguageChanged(oldLanguage);
		// The comparison is made on oldLanguage itself, so a null argument throws here before any
		// other step runs.
		if (oldLanguage.equals("ja")) {
			putBoolean("jkc", true);
			saveSettings();
		}
		strings = AppContext.getStrings();
		if (useResetOnPausingButton) {
			if (resetButton != null) {
				removeChild(resetButton);
				buttons.release(resetButton);
			}
			resetButton = new BorderedPanel(strings.getText(Labels.RESET), 0, 0);
			// The button calls restart() when clicked. It starts hidden, and only
			// updateButtonStates shows it, while the game is paused.
			resetButton.setListener(new Bullet() {

				@Override
				public void run() {
					restart();
				}
			});
			resetButton.setVisible(false);
			addChild(resetButton);
			buttons.insert(0, resetButton);
		}
	}

	/**
	 * The direction pad is created in setAppId. Touch handling, paintTopLayer and
	 * setDirectionButtonVisible all dereference it, so setAppId must run before any of them.
	 */
	protected DirectionArrow directionButton;
	/**
	 * When true, paintWorld draws enemies after the player sprite, so they cover it; when false
	 * they are drawn before the members.
	 */
	protected boolean paintEnemiesAfterMine;
	/**
	 * Set by setShake and stepped by onUpdate on every even frame. When shakeTimer is positive it
	 * counts those steps down; the -1 passed by setScreenShake never reaches zero, so that shake
	 * has no time limit.
	 */
	private boolean screenShaking;
	private int shakeTimer;
	private int shakeStrength;
	/**
	 * Selects the update and paint hooks. Values 0 to 5 have their own hooks; every other value,
	 * such as -10000 from onStart, goes to the default hooks.
	 */
	protected int phase;
	protected int subPhase;
	protected PauseButton pauseButton;
	protected ResourceStrings baseStrings;
	protected BorderedPanel resetButton;
	protected ResourceStrings strings;
	protected int stage;
	protected int maxStage;
	/**
	 * -9999 is the "nothing queued" marker that onReset sets. onUpdate applies any other value at
	 * its start, and onPaint draws nothing while a value is queued.
	 */
	protected int nextPhase;
	protected int nextSubPhase;
	/**
	 * Types 0 and 3 move only X, 1 and 4 only Y, and 2 and 5 use the direction table. Only types 0
	 * to 2 lose strength each step, so types 3 to 5 run until the timer or an explicit stop ends
	 * them.
	 */
	private int shakeType;
	/**
	 * These offsets are applied as a translation to every draw in onPaint, and setShake zeroes
	 * them when the shake stops.
	 */
	private int shakeOffsetX;
	private int shakeOffsetY;
	/** trueならフェーズに関係なくタッチ情報を捨てる */
	protected boolean discardTouchPoints;
	/**
	 * イベントを発行するかどうか
	 */
	protected boolean eventsEnabled = true;
	/**
	 * While enabled (and eventsEnabled is true), the event manager takes over painting, touch
	 * down/up and key presses from the game's own handling.
	 */
	protected EventManager eventManager;
	protected Mine mine;
	/**
	 * Fixed 20 slots. Null slots are skipped by updateEffects and paintEffects, and clearEffects
	 * only nulls them.
	 */
	protected TextSprite[] effects;
	protected GameObjectList enemies;
	protected GameObjectList mineMembers;
	protected GameObjectList floorObjects;
	protected GameObjectList frontObjects;

	protected SpriteLayer map;
	/**
	 * registerSingletons publishes this instance as AppContext's random, so it must be assigned
	 * before that call.
	 */
	protected InputState random;
	protected GameObjectList removedObjects;

	/**
	 * Painted every frame. processPendingObjects releases one entry per update through Recycler.
	 */
	protected GameObjectList pendingObjects;
	/**
	 * Pause-menu buttons, shown only while paused. layoutButtons places them left to right after
	 * the pause button and reads index 0, so it needs at least one entry.
	 */
	protected GameObjectList buttons;
	protected int maxEventCount;
	private boolean specialOpeningDone;
	/**
	 * Settings key that setPhase reads when entering the first phase, to decide whether the title
	 * is visible; the default is "ns_ch".
	 */
	protected String nameSettingCheckKey;
	protected boolean seasonalEffectDisabled;
	protected boolean useResetOnPausingButton;
	/**
	 * The default is the negation of PlayFeatureChecker.hasHpeExperience(). It gates pause-button
	 * visibility in setPhase and the button toggling in updateButtonStates.
	 */
	protected boolean usePauseButton;
	protected int phaseAfterOpening;

	protected String server;

	/**
	 * The base returns false, so setPhase keeps the title hidden unless a subclass overrides this.
	 */
	public boolean isSkippable() {
		return false;
	}

	public DirectionArrow getDirectionButton() {
		return directionButton;
	}

	/**
	 * Drawn from last to first, so index 0 is painted last and ends up on top; null entries are
	 * skipped. The floor and front loops follow the same rule.
	 */
	public void paintMineMembers(DrawTarget g) {
		for (int i = mineMembers.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) mineMembers.get(i);
			if (m != null) {
				m.draw(g);
			}
		}
	}

	protected void paintPhase5(DrawTarget g) {

	}

	/**
	 * Has the same effect as setNextPhase.
	 */
	@Deprecated
	public void setTriggerToNextPhase(int phase) {
		nextPhase = phase;
	}

	public void paintFrontObjects(DrawTarget g) {
		for (int i = frontObjects.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) frontObjects.get(i);
			if (m != null) {
				m.draw(g);
			}
		}
	}

	/**
	 * With usePauseButton off, nothing is toggled here. Otherwise every button is hidden while
	 * running, or laid out and shown while paused. Layout is skipped for an empty list because
	 * layoutButtons reads index 0.
	 */
	@Override
	public void updateButtonStates() {
		if (usePauseButton) {
			if (!isPaused()) {
				for (int i = buttons.size() - 1; i >= 0; i--) {
					GameActor btn = (GameActor) buttons.get(i);
					btn.setVisible(false);
				}
			} else {// ポーズ中の場合
				if (buttons.size() != 0) {// ボタンがあるなら
					layoutButtons();// ボタンをレイアウトする
					for (int i = buttons.size() - 1; i >= 0; i--) {
						GameActor btn = (GameActor) buttons.get(i);
						btn.setVisible(true);
					}
				}
			}
		}
		super.updateButtonStates();

	}

	public void paintFloorObjects(DrawTarget g) {
		for (int i = floorObjects.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) floorObjects.get(i);
			if (m != null) {
				m.draw(g);
			}
		}
	}

	/**
	 * Hooks for updatePhase2. A subclass can freeze the map or the characters while the other
	 * parts keep updating.
	 */
	protected boolean shouldUpdateMap() {
		return true;
	}

	protected boolean shouldUpdateCharacters() {
		return true;
	}

	public GameSprite getMine() {
		return mine;
	}

	public GameObjectList getEnemies() {
		return enemies;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public SpriteLayer getMap() {
		return map;
	}

	public GameObjectList getMineMembers() {
		return mineMembers;
	}

	protected void paintPhase2(DrawTarget g) {

	}

	protected void paintPhase1(DrawTarget g) {

	}

	protected void paintPhase0(DrawTarget g) {

	}

	protected void paintDefaultPhase(DrawTarget g) {

	}

	protected void paintAfterPhase(DrawTarget g) {

	}

	/**
	 * Unlike the other paint loops there is no null check, so every pending entry must be
	 * non-null.
	 */
	protected void paintPendingObjects(DrawTarget g) {
		for (int i = pendingObjects.size() - 1; i >= 0; i--) {
			((GameSprite) pendingObjects.get(i)).draw(g);
		}
	}

	/**
	 * Only nulls the slots; the effect objects get no further update or cleanup call.
	 */
	public void clearEffects() {
		for (int i = 0; i < effects.length; i++) {
			effects[i] = null;
		}

	}
	protected void updateEffects() {
		for (int i = 0, size = effects.length; i < size; i++) {
			if (effects[i] != null) {
				effects[i].update();
			}
		}
	}

	protected void paintEffects(DrawTarget g) {
		for (int i = 0, size = effects.length; i < size; i++) {
			if (effects[i] != null) {
				effects[i].draw(g);
			}
		}
	}

	@Override
	protected void initSharedData() {
		// random must exist before registerSingletons publishes it.
		random = new InputState();
		registerSingletons();
	}

	/**
	 * Always returns true. The sprite is appended to the list that updatePhase2 updates and that
	 * paintEnemies is expected to draw.
	 */
	public boolean addEnemy(GameSprite enemy) {

		enemies.add(enemy);
		return true;
	}

	/**
	 * Each non-null enemy is finalized, back to front, before the list is emptied, so no finalized
	 * sprite stays reachable from enemies.
	 */
	public void clearEnemies() {
		for (int i = enemies.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) enemies.get(i);
			if (m != null) m.finalize();
		}
		enemies.clear();
	}

	/**
	 * Only ACTION_UP and ACTION_DOWN are routed, with the event's modifier states; any other
	 * action returns false without touching the flags.
	 */
	public boolean onKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return onKeyUp(event.getKeyCode(), event.isShiftPressed(), event.isCtrlPressed(),
					event.isAltPressed());
		} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return onKeyDown(event.getKeyCode(), event.isShiftPressed(), event.isCtrlPressed(),
					event.isAltPressed());
		} else {
			return false;
		}

	}

	public boolean addFrontObject(GameSprite obj) {
		frontObjects.add(obj);
		return true;
	}

	/**
	 * Deletes every stored key unless isExcludedSetting accepts the key with the "gameName_"
	 * prefix stripped, or the full key. For gameName "g", the key "g_score" is kept if either
	 * "score" or "g_score" is excluded. With the base hook every key is removed. One commit
	 * follows the loop.
	 */
	public void cleanUpSettings() {
		String prefKey = gameName + "_";
		SettingsStore settings = getSettings();
		String[] keys = settings.listKeys(null);
		for (int i = keys.length - 1; i >= 0; i--) {
			String key = keys[i];
			if (key.startsWith(prefKey)) {
				key = key.substring(prefKey.length());
			}
			if (!isExcludedSetting(key)) {// keyがプレフィックスで始まる場合には始まっている部分を除いて調べる
				if (!isExcludedSetting(keys[i])) {// キー自体を調べる
					settings.remove(keys[i]);
				}
			}
		}
		settings.commit();
	}

	/**
	 * The four flags are cleared first, so releasing a direction needs no separate step. The pad's
	 * bitmask then sets them: 1 up, 2 right, 4 down, 8 left. A direction of 9 sets up and left. An
	 * inactive pad leaves all four false.
	 */
	protected void updateDirectionState(double x, double y) {
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		if (directionButton.isActive()) {
			int direction = directionButton.computeDirection(x, y);
			if ((direction & 1) != 0) {
				upPressed = true;
			}
			if ((direction & 4) != 0) {
				downPressed = true;
			}
			if ((direction & 8) != 0) {
				leftPressed = true;
			}
			if ((direction & 2) != 0) {
				rightPressed = true;
			}
		}
	}

	protected void onUpdateBegin() {

	}

	protected void paintBeforeCamera(DrawTarget g) {

	}

	/**
	 * Every list and the event manager are built here, so getters and clear methods never see
	 * null. pauseButton comes later, in onStart, and directionButton in setAppId.
	 */
	public GameBase(Activity a, int drawWidth, int drawHeight) {
		super(a, drawWidth, drawHeight);
		useResetOnPausingButton = true;
		maxEventCount = 10;
		nameSettingCheckKey = "ns_ch";
		eventManager = new EventManager();
		mine = new Mine(0.0, 0.0, 4096);
		map = new SpriteLayer();
		effects = new TextSprite[20];
		enemies = new GameObjectList();
		mineMembers = new GameObjectList();
		floorObjects = new GameObjectList();
		frontObjects = new GameObjectList();
		removedObjects = new GameObjectList();
		pendingObjects = new GameObjectList();
		buttons = new GameObjectList();
		usePauseButton = !PlayFeatureChecker.hasHpeExperience();
		phaseAfterOpening = 1;
		server = "https://games.example";
	}

	/**
	 * The map layer is drawn only in phases 2, 3 and 5; other phases get none of it from here.
	 */
	@Override
	protected void paintMap(DrawTarget g, int x, int y, int w, int h) {
		if (phase == 2 || phase == 3 || phase == 5) {
			map.drawLayer(g, x, y, w, h);
		}
	}

	/**
	 * The pad is drawn after the superclass top layer, so it sits over that content.
	 */
	@Override
	protected void paintTopLayer(DrawTarget g) {
		super.paintTopLayer(g);
		directionButton.paint(g);
	}

	/**
	 * Draw order is depth order. The back layer is drawn without the camera, the map with it, and
	 * paintBeforeCamera in screen coordinates. Then, with the camera, come floor objects, enemies
	 * and members, the player, enemies again if paintEnemiesAfterMine is set, front objects and the
	 * map front; last the foreground (the HUD) in screen coordinates.
	 */
	protected void paintWorld(DrawTarget g) {
		map.paintBack(g, frameCount);
		ViewCamera viewCamera = getViewCamera();
		// Each camera pass is wrapped in saveState/restoreState, so the camera transform does not
		// leak into paintBeforeCamera or the foreground. With no camera everything is drawn in
		// screen coordinates.
		if (viewCamera != null) {
			g.saveState();
			applyCamera(g, viewCamera);
		}
		map.onPaint(g, frameCount);
		if (viewCamera != null) {
			resetCamera(g, viewCamera);
			g.restoreState();
		}
		paintBeforeCamera(g);
		if (viewCamera != null) {
			g.saveState();
			applyCamera(g, viewCamera);
		}
		paintFloorObjects(g);
		if (!paintEnemiesAfterMine) {
			paintEnemies(g);
		}
		paintMineMembers(g);
		mine.draw(g);
		if (paintEnemiesAfterMine) {
			paintEnemies(g);
		}
		paintFrontObjects(g);
		map.paintFront(g, frameCount);
		if (viewCamera != null) {
			resetCamera(g, viewCamera);
			g.restoreState();
		}
		paintForeground(g);
	}

	protected void resetCamera(DrawTarget g, ViewCamera camera) {

	}

	/**
	 * The whole frame is skipped while a phase change is queued, so nothing is drawn between
	 * queuing and the next onUpdate. When the event manager is active it is the only thing drawn;
	 * world, phase hooks, overlay, pending objects and effects are all left out. Phase 0 draws no
	 * world.
	 */
	@Override
	protected void onPaint(DrawTarget g) {
		if (nextPhase != -9999) {
			return;
		}
		g.saveState();
		g.translate(shakeOffsetX, shakeOffsetY);
		if (eventsEnabled && eventManager.isEnabled()) {
			paintEventManager(g);
		} else {
			if (phase != 0) {
				paintWorld(g);
			}
			switch (phase)
			{
				case 0:
					paintPhase0(g);
					break;
				case 1:
					paintPhase1(g);
					break;
				case 2:
					paintPhase2(g);
					break;
				case 3:
					paintPhase3(g);
					break;
				case 4:
					paintPhase4(g);
					break;
				case 5:
					paintPhase5(g);
					break;
				default:
					paintDefaultPhase(g);
					break;
			}
			paintAfterPhase(g);
			paintOverlay(g);
			paintPendingObjects(g);
			paintEffects(g);
		}
		g.restoreState();
	}

	abstract protected void onPhaseChanged(int phase);

	@Override
	protected void resetInputFlags() {
		// Touch points survive to handleTouchPoints only when started, in phase 2 and not
		// discarding. In every other case they are cleared, and any exception from the clear is
		// dropped.
		if (!started || phase != 2 || discardTouchPoints) {
			try {
				touchPoints.clear();
			} catch (Exception e) {
			}
		}
		this.consumedDown = false;
		this.consumedMove = false;
		this.consumedUp = false;
		this.consumedRelease = false;
		this.consumedCancel = false;
		this.consumedPointer = false;
		this.consumedAny = false;
	}

	/**
	 * Every child except the pause button is removed. The loop walks backward, so removals do not
	 * shift entries that are still unvisited. Objects in pendingRelease are returned to
	 * objectPool.
	 */
	@Override
	public void onCleanUp() {
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i) != pauseButton) {
				children.remove(i);
			}
		}
		for (int i = pendingRelease.size() - 1; i >= 0; i--) {
			objectPool.release((GameObject) pendingRelease.get(i));
		}
	}

	/**
	 * Every object list is finalized and cleared, effects are nulled and the map is finalized
	 * before the superclass disposes.
	 */
	@Override
	public void onDispose() {
		clearEnemies();
		clearMineMembers();
		clearFloorObjects();
		clearFrontObjects();
		clearFrontObjects();
		clearEffects();
		map.finalize();
		super.onDispose();
	}

	protected abstract void paintOverlay(DrawTarget g);

	protected abstract void applyCamera(DrawTarget g, ViewCamera camera);

	/**
	 * With more than two pointers the move goes to handleTouchWithPointer with the current
	 * pointerId. Otherwise a paused game swallows it (true), and the pad flags follow the finger
	 * before the event manager gets the move.
	 */
	protected boolean handleTouch(double x, double y) {
		if (2 < pointerCount) {
			return handleTouchWithPointer(x, y, pointerId);
		} else {
			if (isPaused()) {
				return true;
			}
			updateDirectionState(x, y);
			return eventManager.isEnabled() && eventManager.touchMove(x, y);
		}
	}

	protected boolean handleTouchWithPointer(double x, double y, int pointerId) {
		if (isPaused()) {
			return true;
		}
		return eventManager.isEnabled() && eventManager.touchMove(x, y, pointerId);
	}

	/**
	 * Input flags, shake, queued phase markers, the event manager, the player and every object
	 * list go back to their start state before super.onReset.
	 */
	@Override
	public void onReset() {
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		shiftPressed = false;
		ctrlPressed = false;
		altPressed = false;
		screenShaking = false;
		this.eventsEnabled = true;
		shakeOffsetX = 0;
		shakeOffsetY = 0;
		nextPhase = -9999;
		nextSubPhase = -9999;
		eventManager.reset();
		if (mine != null) {
			mine.onReset();
		}
		clearEffects();
		clearEnemies();
		clearMineMembers();
		clearFloorObjects();
		clearFrontObjects();

		clearRemovedObjects();
		clearPendingObjects();
		super.onReset();
		if (getLong("p_ck", 0L) == 0L) {
			// パッケージ名が想定と異なる場合は現在時刻を記録する
			Activity ctx = activity;
			String pkg = ctx.getApplicationContext().getPackageName();
			if (pkg.endsWith("_android")) {
				// This strips the 8-character "_android" suffix before comparing the package with
				// "jp.ne.valrevex.android." + appGroup + "." + gameName.
				pkg = pkg.substring(0, pkg.length() - 8);
			}
			// For appGroup "a" and gameName "g" the expected name is "jp.ne.valrevex.android.a.g",
			// and "jp.ne.valrevex.android.a.g_android" also matches after the strip. On a mismatch
			// the current Clock time goes into "p_ck", unless gameName contains either listed
			// word; onStart reads that value later.
			if (!pkg.equals("jp.ne.valrevex.android." + appGroup + "." + gameName)
				&& !gameName.contains("mijinko") && !gameName.contains("osanpo")) {
				putLong("p_ck", new Clock().now());
				saveSettings();
			}
		}
	}

	/**
	 * Same finalize-then-clear order as clearEnemies, for the player's members.
	 */
	public void clearMineMembers() {
		for (int i = mineMembers.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) mineMembers.get(i);
			if (m != null) m.finalize();
		}
		mineMembers.clear();

	}

	public void clearFrontObjects() {
		for (int i = frontObjects.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) frontObjects.get(i);
			if (m != null) {
				m.finalize();
			}
		}
		frontObjects.clear();

	}

	/**
	 * Removed and pending objects are handed to Recycler.release instead of being finalized.
	 */
	public void clearRemovedObjects() {
		for (int i = removedObjects.size() - 1; i >= 0; i--) {
			Recycler.release(removedObjects.get(i));
		}
		removedObjects.clear();
	}

	public void clearFloorObjects() {
		for (int i = floorObjects.size() - 1; i >= 0; i--) {
			GameSprite m = (GameSprite) floorObjects.get(i);
			if (m != null) {
				m.finalize();
			}
		}
		floorObjects.clear();

	}

	public void clearPendingObjects() {
		for (int i = pendingObjects.size() - 1; i >= 0; i--) {
			Recycler.release(pendingObjects.get(i));
		}
		pendingObjects.clear();

	}

	/**
	 * A paused game swallows the touch. A press on the pad sets the flags from its current
	 * direction and does not end handling. A hit on the pause button clicks it and clears
	 * touchPoints, so handleTouchPoints does not click it a second time. Only then does the event
	 * manager see the down.
	 */
	protected boolean handleTouchBegin(double gx, double gy, int pointerId) {
		if (isPaused()) {
			consumedDown = false;
			return true;
		}
		if (directionButton.contains(gx, gy)) {
			this.upPressed = false;
			this.downPressed = false;
			this.leftPressed = false;
			this.rightPressed = false;
			int direction = directionButton.getDirection();
			if ((direction & 1) != 0) {
				this.upPressed = true;
			}
			if ((direction & 4) != 0) {
				this.downPressed = true;
			}
			if ((direction & 8) != 0) {
				this.leftPressed = true;
			}
			if ((direction & 2) != 0) {
				this.rightPressed = true;
			}
		}
		if (pauseButton.contains(gx, gy)) {
			pauseButton.click();
			touchPoints.clear();
			return true;
		}
		if (eventsEnabled && eventManager.isEnabled() && eventManager.touchDown(gx, gy, pointerId)) {
			consumedDown = false;
			return true;
		} else {
			return false;
		}
	}

	protected boolean handleTouchEnd(double gx, double gy, int pointerId) {
		// Touch points are cleared first, even while paused. Releasing any finger clears all four
		// direction flags and un-presses the pad.
		touchPoints.clear();
		if (isPaused()) {
			consumedUp = false;
			consumedRelease = false;
			consumedCancel = false;
			return true;
		}
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		
		directionButton.setPressed(false);
		if (eventsEnabled && eventManager.isEnabled() && eventManager.touchUp(gx, gy, pointerId)) {
			consumedUp = false;
			consumedRelease = false;
			consumedCancel = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called from initSharedData and again on every resume. The shared input state is a fresh
	 * InputState each time, while random stays the same instance.
	 */
	protected void registerSingletons() {
		AppContext.setSoundPlayer(getSoundPlayer());
		AppContext.setCache(cache);
		AppContext.setRandom(random);
		AppContext.setInputState(new InputState());
		AppContext.setGame(this);
		AppContext.setEventManager(eventManager);
		AppContext.setGraphics(getGraphics());
		AppContext.setSettings(getSettings());
	}

	/**
	 * Settings are published again once super.setAppId has run. The pad's top-left is (10,
	 * drawHeight - 160) with size 150, so a height of 800 puts it at y 640. It starts hidden, and
	 * a Japanese default locale stores "jkc".
	 */
	@Override
	public void setAppId(String appId_) {
		super.setAppId(appId_);
		AppContext.setSettings(getSettings());
		directionButton = new DirectionArrow(10, getDrawHeight() - 160,
			150);
		directionButton.setVisible(false);
		if (Locale.getDefault().getLanguage().equals("ja")) {
			putBoolean("jkc", true);
			saveSettings();
		}
	}

	/**
	 * Hook for subclasses. cleanUpSettings and getAllSettingDataString call it with the
	 * prefix-stripped key; cleanUpSettings also calls it with the full key.
	 */
	protected boolean isExcludedSetting(String key) {
		return false;
	}

	public boolean isSeasonalEffectDisabled() {
		return seasonalEffectDisabled;
	}

	@Override
	public void onSettingsLoaded() {
		super.onSettingsLoaded();
		seasonalEffectDisabled = getBoolean("disable_seasonal_effect", false);
	}

	/**
	 * Returns "" when there is no settings store. Account keys, "twitter_access_" keys, "jkc",
	 * "p_ck", "run_count" and hook-excluded keys are skipped, judged on the prefix-stripped name.
	 * The JSON keeps the full stored key. A failed put is logged together with the key and the
	 * value, each in its own try so one failure cannot hide the other.
	 */
	public String getAllSettingDataString() {
		String prefKey = gameName + "_";
		SettingsStore settings = getSettings();
		if (settings == null) {
			return "";
		}
		String[] keys = settings.listKeys(null);

		JSONObject json = new JSONObject();

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (key.startsWith(prefKey)) {
				key = key.substring(prefKey.length());
			}
			if (key.equals("user_id") || key.equals("password") || key.startsWith("twitter_access_")
				|| key.equals("jkc") || key.equals("p_ck") || key.equals("run_count") || isExcludedSetting(key)) {
				continue;
			}
			try {
				json.put(keys[i], settings.getValue(keys[i]));
			} catch (Exception e) {
				logException(e);
				try {
					Exception e1 = new Exception("key = " + keys[i]);
					logException(e1);
				} catch (Exception e1) {

				}
				try {
					Exception e1 = new Exception("value = " + settings.getValue(keys[i]));
					logException(e1);
				} catch (Exception e1) {

				}
			}
		}
		return json.toString();
	}

	/**
	 * Deletes every stored key except the account, "twitter_access_", "jkc" and "p_ck" keys, so
	 * "run_count" is dropped too. Each JSON value is then stored as an int, else a double, else a
	 * boolean for "true"/"false", else a string: "3" becomes int 3 and "2.5" a double. If the JSON
	 * fails to parse, the deletions stay, and the settings are still saved and reloaded.
	 */
	public void restoreSettings(String string) {
		String prefKey = gameName + "_";
		SettingsStore settings = getSettings();
		String[] keys = settings.listKeys(null);
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (key.startsWith(prefKey)) {
				key = key.substring(prefKey.length());
			}
			if (key.equals("user_id") || key.equals("password") || key.startsWith("twitter_access_") || key.equals("jkc") || key.equals("p_ck")) {
				continue;
			} else {
				settings.remove(keys[i]);
			}
		}
		try {
			JSONObject json = new JSONObject(string);
			Iterator<String> i = json.keys();
			while (i.hasNext()) {
				String key = i.next();
				Object value = json.get(key);
				try {
					int v = Integer.parseInt(value.toString());
					putInt(key, v);
					continue;
				} catch (Exception e) {

				}
				try {
					double v = Double.parseDouble(value.toString());
					putDouble(key, v);
					continue;
				} catch (Exception e) {

				}
				if ("true".equals(value.toString())) {
					putBoolean(key, true);
					continue;
				}
				if ("false".equals(value.toString())) {
					putBoolean(key, false);
					continue;
				}
				putString(key, value.toString());
			}
		} catch (Exception e) {
			logException(e);
		}
		saveSettings();
		onSettingsLoaded();
	}

	/**
	 * Sends an asynchronous POST with a null body to the server's connection-test path. A null
	 * result beeps and shows the error dialog without calling the callback. Any other result calls
	 * it with null, so the response text is never passed on.
	 */
	public void checkConnection(StringCallback callback) {
		HttpRequester req = new HttpRequester();
		req.setUrl(getServer() + "/soft/game/common/connection_test.json");
		req.postAsync(null, new StringCallback() {
			@Override public void onResult(String result) {
				if (result == null) {
					ResourceStrings strings = AppContext.getStrings();
					playSound("beep");
					showDialog(strings.getString("TITLE_ERROR_INTERNET_CONNECTION"), strings.getString("ERROR_INTERNET_CONNECTION"));
					return;
				}
				callback.onResult(null);
			}
		});
	}

	/**
	 * The else-if chain sets at most one flag per key. The flags come from keyCode alone, and only
	 * the left-side modifier keys count. It always returns false, so the key is left for other
	 * handlers.
	 */
	protected boolean onKeyDown(int keyCode, boolean shift, boolean ctrl, boolean option) {
		if (isUpKey(keyCode)) {
			upPressed = true;
		} else if (isDownKey(keyCode)) {
			downPressed = true;
		} else if (isLeftKey(keyCode)) {
			leftPressed = true;
		} else if (isRightKey(keyCode)) {
			rightPressed = true;
		} else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
			shiftPressed = true;
		} else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
			ctrlPressed = true;
		} else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
			altPressed = true;
		}
		return false;
	}

	/**
	 * Mirrors onKeyDown, clearing the same single flag, and also always returns false.
	 */
	protected boolean onKeyUp(int keyCode, boolean shift, boolean ctrl, boolean option) {
		if (isUpKey(keyCode)) {
			upPressed = false;
		} else if (isDownKey(keyCode)) {
			downPressed = false;
		} else if (isLeftKey(keyCode)) {
			leftPressed = false;
		} else if (isRightKey(keyCode)) {
			rightPressed = false;
		} else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
			shiftPressed = false;
		} else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
			ctrlPressed = false;
		} else if (keyCode == KeyEvent.KEYCODE_ALT_LEFT) {
			altPressed = false;
		}
		return false;
	}

	/**
	 * Touch points are read newest first. A pause-button hit clicks it and ends the scan.
	 * Otherwise the buttons are scanned back to front, and the first hit is clicked, the states
	 * are refreshed and the scan stops, so one update clicks at most one button. Exceptions are
	 * logged, and touchPoints is cleared either way.
	 */
	@Override
	protected void handleTouchPoints() {//タッチポイントの座標位置でボタンを押したと判断
		if (touchPoints.size() == 0) {
			return;
		}
		try {
			boolean stop = false;
			for (int i = touchPoints.size() - 1; i >= 0 && !stop; i--) {
				PointF pt = (PointF) touchPoints.get(i);
				double gx = toGameX(pt.x, null);
				double gy = toGameY(pt.y, null);
				if (pauseButton.contains(gx, gy)) {
					pauseButton.click();
					break;
				}
				for (int j = buttons.size() - 1; j >= 0; j--) {
					if (buttons.get(j) instanceof GameActor) {
						GameActor btn = (GameActor) buttons.get(j);

						if (btn.contains(gx, gy, false)) {

							btn.click();
							updateButtonStates();
							stop = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			logException(e);
		}
		touchPoints.clear();
	}

	protected void paintEventManager(DrawTarget g) {
		eventManager.draw(g);
	}

	/**
	 * Type 0 with strength 15 and no timer. Strength drops by one every even frame, giving X
	 * offsets of -14, +13, -12 and so on, and the shake stops when strength reaches 0, about 30
	 * frames later. Passing false zeroes everything.
	 */
	public final void setScreenShake(boolean b) {
		setShake(b, 0, -1, 15);
	}

	protected abstract void paintForeground(DrawTarget g);

	/**
	 * While the event manager is active every key goes to it and is reported as consumed.
	 */
	@Override
	protected boolean onKeyPressed(int keyCode) {
		if (eventManager.isEnabled()) {
			eventManager.sendKey(keyCode);
			return true;
		}
		return false;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getStage() {
		return stage;
	}

	/**
	 * Stored and saved at once; getSeries falls back to 1 when nothing is stored.
	 */
	public void setSeries(int series) {
		putInt("series", series);
		saveSettings();
	}
	/**
	 * そのフェーズに入った時に初期化処理を行う。
	 * @param phase
	 */
	public void setPhase(int phase) {
		// frameCount restarts at 0, effects are cleared and the event manager is reset. The pause
		// button sits top-left below the status bar: a 60x60 button with a 24-pixel bar lands at
		// (35, 59). It is visible only with usePauseButton on and, by default, in phase 2.
		// onPhaseChanged runs while this.phase still holds the old value, and subPhase goes to 0
		// afterward.
		hpeExperience = PlayFeatureChecker.hasHpeExperience();
		frameCount = 0;
		eventManager.reset();
		clearEffects();
		if (pauseButton != null) {
			pauseButton.setPosition(pauseButton.getWidth() / 2 + 5, pauseButton.getHeight() / 2 + 5 + AppContext.getStatusBarHeight());
			pauseButton.setVisible((usePauseButton) && (isPhaseWithButton(phase)));
			pauseButton.refresh();
		}
		if (isFirstPhase(phase)) {
			// The title is shown only when the game is skippable and the flag under
			// nameSettingCheckKey is set.
			boolean withTitle = (isSkippable() && getBoolean(nameSettingCheckKey, false));
			ResourceStrings.setTitleVisible(withTitle);
		}
		onPhaseChanged(phase);
		this.phase = phase;
		subPhase = 0;
	}
	protected boolean isFirstPhase(int phase) {
		return phase == 0;
	}
	protected boolean isPhaseWithButton(int phase) {//ポーズボタンを表示するフェーズかどうか
		return (phase == 2);
	}
	public void setMaxStage(int max) {
		maxStage = max;
	}

	public int getMaxStage() {
		return maxStage;
	}

	public void setNextPhase(int phase) {
		nextPhase = phase;
	}

	public void setPaintEnemiesAfterMine(boolean b) {
		paintEnemiesAfterMine = b;
	}

	protected void setUsePauseButton(boolean b) {
		usePauseButton = b;
	}

	/**
	 * The flags are cleared so that hiding the pad cannot leave a direction held.
	 */
	protected void setDirectionButtonVisible(boolean b) {
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		directionButton.setVisible(b);
	}

	@Override
	public void onStart() {
		// Shake state is zeroed and a new hidden pause button is added as a child. "run_count"
		// goes up by one and is saved on every start.
		super.onStart();
		shakeOffsetY = 0;
		shakeOffsetX = 0;
		shakeStrength = 0;
		shakeTimer = 0;
		this.screenShaking = false;
		pauseButton = getNewPauseButton();
		pauseButton.setVisible(false);
		addChild(pauseButton);
		putInt("run_count", getInt("run_count", 0) + 1);
		saveSettings();
		long lastPositiveMillis = getLong("p_ck", 0L);
		// When "p_ck" holds a time, a random day count times 86400000 ms gives the threshold; a
		// result of 3 gives 259200000 ms. Once the elapsed time exceeds it, the game switches to
		// phase -10000, which onUpdate sends to updateDefaultPhase.
		if (lastPositiveMillis != 0L) {
			long day3 = AppContext.getRandom().range(2, 4) * 86400000;
			Clock clo = new Clock();
			long now = clo.now();
			if (day3 < now - lastPositiveMillis) {//ランダムに2日から4日後にリセット
				setPhase(- 10000);
			}
		}
	}

	protected PauseButton getNewPauseButton() {
		return new PauseButton(new AnimationFrame(ButtonImages.normalImage), new AnimationFrame(ButtonImages.pressedImage));
	}

	/**
	 * Each pointer id is mapped back to its index, ids with no index are skipped, and every
	 * pointer is forwarded in game coordinates. It always returns false.
	 */
	public boolean handleMultiTouch(MotionEvent event) {
		for (int i = 0; i < event.getPointerCount(); i++) {
			int pointerId = event.getPointerId(i);
			int index = event.findPointerIndex(pointerId);
			if (index == -1) {
				continue;
			}
			final float x = event.getX(index);
			float y = event.getY(index);
			final double gx = toGameX(x, null);
			final double gy = toGameY(y, null);
			handleTouchWithPointer(gx, gy, pointerId);
		}
		return false;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getSeries() {
		return getInt("series", 1);
	}

	@Override
	public void onResume() {
		registerSingletons();
		super.onResume();
	}

	/**
	 * The camera marks the screen centre. With a width of 480 and camera x 1000 the screen spans
	 * 760 to 1240; with no camera it spans 0 to the draw width. The top and bottom follow the same
	 * rule with the height.
	 */
	public double getScreenLeftX() {
		if (camera == null) {
			return 0.0;
		}
		return camera.getX() - getDrawWidth() / 2;
	}
	public double getScreenRightX() {
		if (camera == null) {
			return getDrawWidth();
		}
		return camera.getX() + getDrawWidth() / 2;
	}

	public double getScreenTopY() {
		if (camera == null) {
			return 0.0;
		}
		return camera.getY() - getDrawHeight() / 2;
	}

	public double getScreenBottomY() {
		if (camera == null) {
			return getDrawHeight();
		}
		return camera.getY() + getDrawHeight() / 2; 
	}

	public String getNameSettingCheckKey() {
		return nameSettingCheckKey;
	}

	public void setNameSettingCheckKey(String nameSettingCheckKey) {
		this.nameSettingCheckKey = nameSettingCheckKey;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		// With hpeExperience the pointer id is recorded and the superclass alone handles the move,
		// so neither the pad nor the event manager sees it.
		if (hpeExperience) {
			pointerId = event.getPointerId(event.getActionIndex());
			return super.onTouchMove(event);
		}
		if (2 < pointerCount) {
			return handleMultiTouch(event);
		} else {
			super.onTouchMove(event);
			int index = event.getActionIndex();
			pointerId = event.getPointerId(index);
			final float x = event.getX(index);
			float y = event.getY(index);
			final double gx = toGameX(x, null);
			final double gy = toGameY(y, null);
			return handleTouch(gx, gy);
		}
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		// downX/downY are read after super.onTouchDown, so this relies on the superclass storing
		// them first. It always returns false.
		super.onTouchDown(event);
		final double gx = toGameX(downX, null);
		final double gy = toGameY(downY, null);
		handleTouchBegin(gx, gy, pointerId);
		return false;
	}

	@Override
	public void onPointerDown(MotionEvent event) {
		super.onPointerDown(event);
		final double gx = toGameX(downX, null);
		final double gy = toGameY(downY, null);
		handleTouchBegin(gx, gy, pointerId);
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		super.onTouchUp(event);
		final double gx = toGameX(upX, null);
		final double gy = toGameY(upY, null);
		handleTouchEnd(gx, gy, pointerId);
		return false;
	}

	@Override
	public void onPointerUp(MotionEvent event) {
		super.onPointerUp(event);
		final double gx = toGameX(upX, null);
		final double gy = toGameY(upY, null);
		handleTouchEnd(gx, gy, pointerId);
	}

	public void setPhaseAfterOpening(int phaseAfterOpening_) {
		phaseAfterOpening = phaseAfterOpening_;
	}

	public void setSpecialOpeningDone(boolean b) {
		specialOpeningDone = b;
	}

	/**
	 * Stored and saved at once; onSettingsLoaded reads it back from the same key.
	 */
	public void setSeasonalEffectDisabled(boolean disabled) {
		this.seasonalEffectDisabled = disabled;
		putBoolean("disable_seasonal_effect", disabled);
		saveSettings();
	}
	
	@Override
	public void onShareTweet(final String title, final String myScoreText, final String myGameURL, String packName) {
		// "tweet_tag" is tracked only when no package name is given; the share itself always goes
		// to the superclass.
		if (packName == null) {
			AppContext.getTracker().track("tweet_tag");
		}
		super.onShareTweet(title, myScoreText, myGameURL, packName);
	}

	protected void setUseResetOnPausingButton(boolean b) {
		useResetOnPausingButton = b;
	}

	public void setNextSubPhase(int phase) {
		nextSubPhase = phase;
	}


	protected abstract void updateDefaultPhase();
	
	abstract protected void updatePhase0();


	protected void onSubPhaseChanged(int subPhase) {
		
	}
	
	/**
	 * onSubPhaseChanged runs while this.subPhase still holds the old value.
	 */
	public void setSubPhase(int subPhase) {
		onSubPhaseChanged(subPhase);
		this.subPhase = subPhase;
		frameCount = 0;//フレームカウントをリセット
	}
	
	protected abstract void updatePhase1();
	
	/**
	 * Order: map, player, members, enemies with their collisions, then floor and front objects,
	 * and last updateGameObjects.
	 */
	protected void updatePhase2() {
		if (shouldUpdateMap()) {
			map.update(stage, frameCount);
		}
		GameObjectList objects = map.getObjects();
		if (shouldUpdateCharacters()) {
			mine.update(objects);
			// Walking backward lets removeAt(i) drop a removed member without skipping any entry
			// not yet visited.
			for (int i = mineMembers.size() - 1; i >= 0; i--) {
				GameSprite member = (GameSprite) mineMembers.get(i);
				member.update(objects);
				if (member.isRemoved()) {
					member.finalize();
					mineMembers.removeAt(i);
				}
			}
			int count = enemies.size();
			for (int i = count - 1; i >= 0; i--) {
				GameSprite enemy = (GameSprite) enemies.get(i);
				if (enemy != null) {
					enemy.update(objects);
					// 敵の弾と自機・仲間の当たり判定
					if (enemy instanceof Mine) {
						Mine shooter = (Mine) enemy;
						// A shot that hits the player is not tested against members (else branch),
						// so one shot reaches the player or, failing that, every member it
						// overlaps.
						for (int j = shooter.shots.size() - 1; j >= 0; j--) {
							GameSprite shot = (GameSprite) shooter.shots.get(j);
							if (shot != null) {
								if (mine.collidesWith(shot)) {
									mine.handleCollision(shot);
								} else {
									for (int k = mineMembers.size() - 1; k >= 0; k--) {
										GameSprite member = (GameSprite) mineMembers.get(k);
										if (member != null && member.collidesWith(shot)) {
											member.handleCollision(shot);
										}
									}
								}
							}
						}
					}
					// 自機の弾と敵の当たり判定
					if (Objects.nonNull(mine)) {
						for (int j = mine.shots.size() - 1; j >= 0; j--) {
							GameSprite shot = (GameSprite) mine.shots.get(j);
							if (shot != null && enemy.collidesWith(shot)) {
								enemy.handleCollision(shot);
							}
						}
					}
					// 仲間の弾と敵の当たり判定
					for (int j = mineMembers.size() - 1; j >= 0; j--) {
						GameSprite member = (GameSprite) mineMembers.get(j);
						if (member instanceof Mine) {
							Mine memberShooter = (Mine) member;
							for (int k = memberShooter.shots.size() - 1; k >= 0; k--) {
								GameSprite shot = (GameSprite) memberShooter.shots.get(k);
								if (shot != null && enemy.collidesWith(shot)) {
									enemy.handleCollision(shot);
								}
							}
						}
					}
					if (enemy.isRemoved()) {
						enemy.finalize();
						// i becomes the enemy's current index before release, so the loop's i--
						// continues from just below it even if updates changed the list.
						i = enemies.indexOf(enemy);
						enemies.release(enemy);
					} else {
						// Body contact tests the player first; members are tested only when the
						// player is not touched.
						if (enemy.collidesWith(mine)) {
							enemy.handleCollision(mine);
						} else {
							for (int j = mineMembers.size() - 1; j >= 0; j--) {
								GameSprite member = (GameSprite) mineMembers.get(j);
								if (enemy.collidesWith(member)) {
									enemy.handleCollision(member);
								}
							}
						}
						// 処理中にリストの要素数が変わった場合は位置を取り直す
						int newCount = enemies.size();
						// Example: at i = 3 of 5 enemies, if handling removed the enemy at index
						// 1, the list now holds 4 and this enemy sits at index 2, so i becomes 2
						// and the next pass visits index 1.
						if (count != newCount) {
							i = enemies.indexOf(enemy);
							count = newCount;
						}
					}
				}
			}
		}
		// Floor and front objects use the same re-index rule as enemies. A removed one is released
		// without finalize.
		if (shouldUpdateOverlay()) {
			int count = floorObjects.size();
			for (int i = count - 1; i >= 0; i--) {
				GameSprite obj = (GameSprite) floorObjects.get(i);
				if (obj != null) {
					obj.update(objects);
					if (obj.isRemoved()) {
						i = floorObjects.indexOf(obj);
						floorObjects.release(obj);
					} else {
						int newCount = floorObjects.size();
						if (count != newCount) {
							i = floorObjects.indexOf(obj);
							count = newCount;
						}
					}
				}
			}
			int frontCount = frontObjects.size();
			for (int i = frontCount - 1; i >= 0; i--) {
				GameSprite obj = (GameSprite) frontObjects.get(i);
				if (obj != null) {
					obj.update(objects);
					if (obj.isRemoved()) {
						i = frontObjects.indexOf(obj);
						frontObjects.release(obj);
					} else {
						int newCount = frontObjects.size();
						if (frontCount != newCount) {
							i = frontObjects.indexOf(obj);
							frontCount = newCount;
						}
					}
				}
			}
		}
		updateGameObjects();
	}
	
	protected abstract void updatePhase3();
	
	protected abstract void updatePhase4();
	
	protected abstract void updatePhase5();

	protected abstract void updateAfterPhase();

	protected abstract void updateBeforeReset();
	
	protected boolean shouldUpdateOverlay() {
		return true;
	}
	
	protected abstract void paintPhase3(DrawTarget g);

	protected abstract void paintPhase4(DrawTarget g);
	
	public abstract void paintEnemies(DrawTarget g);

	@Override
	protected void onUpdate() {
		// The queued phase is applied before the queued sub-phase. setPhase resets subPhase to 0,
		// and a sub-phase queued in the same frame is then set on top of that.
		if (nextPhase != -9999) {
			setPhase(nextPhase);
			nextPhase = -9999;
		}
		if (nextSubPhase != -9999) {
			setSubPhase(nextSubPhase);
			nextSubPhase = -9999;
		}
		onUpdateBegin();
		switch (phase)
		{
			case 0:
				updatePhase0();
				break;
			case 1:
				updatePhase1();
				break;
			case 2:
				updatePhase2();
				break;
			case 3:
				updatePhase3();
				break;
			case 4:
				updatePhase4();
				break;
			case 5:
				updatePhase5();
				break;
			default:
				updateDefaultPhase();
				break;
		}
		// After the phase hook come the after-phase hook, one pending release, the before-reset
		// hook and the input reset, in that order.
		updateAfterPhase();
		processPendingObjects();
		updateBeforeReset();
		resetInputFlags();
		int m;
		// The shake steps only on even frames, which halves its speed against the frame rate.
		if (this.screenShaking && frameCount % 2 == 0) {
			int type = this.shakeType;
			if (type == 0 || type == 1 || type == 2) {
				shakeStrength--;
			}
			// Types 3 to 5 never lose strength, so they stop here only if they were started with
			// strength 0.
			if (shakeStrength == 0) {
				setScreenShake(false);
			} else {
				// 揺れるたびに向きを反転させる
				switch (type)
				{
					case 0:
					case 3:
						// A non-negative offset turns negative and a negative one positive: from 0
						// with strength 10 the offsets run -10, +10, -10 and so on.
						this.shakeOffsetX = ((this.shakeOffsetX < 0 ? 1 : -1) * this.shakeStrength);
						break;
					case 1:
					case 4:
					{
						this.shakeOffsetY = ((this.shakeOffsetY < 0 ? 1 : -1) * this.shakeStrength);
						break;
					}
					case 2:
					case 5:
						m = frameCount % 8;
						// frameCount % 8 picks the pair at directions[2m] and directions[2m+1] as x and y
						// multipliers. Since this runs only on even frames, m is 0, 2, 4 or 6, so
						// four of the eight pairs are used.
						double[] directions = {0.7, -0.7, 1, 0, -0.7, 0.7, 0, -1, 0.7, 0.7, -1, 0, 0, 1, -0.7, -0.7};
						double dirX = directions[m * 2];
						double dirY = directions[m * 2 + 1];
						shakeOffsetX = (int) (dirX * shakeStrength);
						shakeOffsetY = (int) (dirY * shakeStrength);
						break;
				}
			}
			// The timer counts shake steps, not frames, so a duration of 10 lasts about 20 frames.
			// Only positive values are decremented, so -1 never ends the shake.
			if (this.shakeTimer > 0) {
				this.shakeTimer -= 1;
				if (this.shakeTimer == 0) {
					setScreenShake(false);
				}
			}
		}
		updateEffects();
	}

	/**
	 * Only the entry at the end is released each update, so n pending objects take n updates to
	 * drain.
	 */
	protected void processPendingObjects() {
		int last = pendingObjects.size() - 1;
		if (last >= 0) {
			Recycler.release(pendingObjects.get(last));
			pendingObjects.removeAt(last);
		}
	}

	/**
	 * The row starts 20 pixels right of the pause button, and each button is centred in its slot.
	 * With a pause width of 60, a first button 100 wide is centred at 130 and the next slot starts
	 * at 200. y uses the first button's half-height plus 10 and the status bar.
	 */
	protected void layoutButtons() {
		GameActor first = (GameActor) buttons.get(0);
		int x = pauseButton.getWidth() + 20;
		int y = first.getHeight() / 2 + 10 + AppContext.getStatusBarHeight();
		for (int i = 0; i < buttons.size(); i++) {
			GameActor btn = (GameActor) buttons.get(i);
			int w = btn.getWidth();
			btn.setPosition(w / 2 + x, y);
			x += w + 20;
		}
	}

	/**
	 * Starting a shake sets the timer and strength but keeps the current offsets. Stopping zeroes
	 * offsets, strength and timer. The type is stored in both cases.
	 */
	public final void setShake(boolean shaking, int type, int duration, int strength) {
		if (shaking) {
			this.shakeTimer = duration;
			this.shakeStrength = strength;
		} else {
			this.shakeOffsetX = this.shakeOffsetY = 0;
			this.shakeStrength = (this.shakeTimer = 0);
			
		}
		this.screenShaking = shaking;
		this.shakeType = type;
	}
}
