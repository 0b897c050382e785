/*
 * Plays stages through a full MainActivity, then checks the rules beneath the play. stage() forces
 * phase 2 on stage 1, empties the enemies and ojisans lists and stands the player at (504, 600),
 * so each test adds only the sprites it needs. Frames idle the main looper 34 ms at a time;
 * touches go to the decor view at screen pixels, and a drag held down moves the player in its
 * direction. Phases and sprite states are private fields, read by reflection from their declaring
 * class.
 */
package jp.ne.valrevex.android.game.zoo_survivor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import app.creature.Chicken;
import app.creature.Ox;
import app.creature.Wolf;
import app.item.KeyItem;
import app.item.LockItem;
import app.stage.Helper;
import app.stage.Player;
import app.stage.StageMap;
import app.stage.ZooSurvivorGame;
import jp.ne.valrevex.util.andr_applet.game.GameBase;
import jp.ne.valrevex.util.andr_applet.game.GameSprite;
import structure.Cage;
import structure.Wall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Playing a stage (G3-G6, G9) through the game as MainActivity builds it, then the rules beneath. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class PlayTest {
	private MainActivity activity;
	private View root;
	private ZooSurvivorGame game;
	private Player player;

	/**
	 * start does not wait for the title; tests that need it idle the frames themselves.
	 */
	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = activity.getWindow().getDecorView();
		game = (ZooSurvivorGame) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		player = (Player) game.getMine();
	}

	/** Stage 1 with no creatures or items: the player stands in the open corridor at (504, 600). */
	private void stage() {
		start();
		frames(2);
		// Setting phase 2 after two frames skips the title and builds the first stage; one frame
		// later its sprites are cleared.
		game.setPhase(2);
		frames(1);
		game.getEnemies().clear();
		game.getOjisans().clear();
		// The centre of tile (10, 12) at 48 pixels a tile: 10 × 48 + 24 = 504 and 12 × 48 + 24 =
		// 600.
		player.setPosition(504, 600);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
		}
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		root.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** Drags from (300, 400) by (dx, dy), holds it n frames and lets go. */
	private void drag(int dx, int dy, int n) {
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 300 + dx, 400 + dy);
		frames(n);
		touch(MotionEvent.ACTION_UP, 300 + dx, 400 + dy);
		frames(1);
	}

	private Bitmap shot() {
		// Fixed at 890 by 500, the screen size that the @Config qualifiers give at mdpi.
		Bitmap b = Bitmap.createBitmap(890, 500, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	private static Object get(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private int phase() throws Exception {
		return (Integer) get(game, GameBase.class, "phase");
	}

	private static int state(GameSprite s) throws Exception {
		return (Integer) get(s, GameSprite.class, "state");
	}

	@Test
	public void dragAndKeysMoveThePlayerFromTheTitleOn() throws Exception {
		start();
		frames(400);
		tap(445, 233);
		frames(30);
		tap(860, 480);
		frames(250);
		assertEquals(2, phase());
		int before = shot().getPixel(300, 400);
		double x = player.getPosX(), y = player.getPosY();
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 300, 450);
		// The aim circle is drawn at the first touch point, on the screen, not in the world.
		assertNotEquals(before, shot().getPixel(300, 400));
		frames(10);
		touch(MotionEvent.ACTION_UP, 300, 450);
		frames(2);
		// A straight-down drag changes only y: the player has moved 40 pixels by release and stops
		// there.
		assertEquals(x, player.getPosX(), 0);
		assertEquals(y + 40, player.getPosY(), 0.1);
		frames(5);
		assertEquals(y + 40, player.getPosY(), 0.1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		frames(5);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		frames(2);
		// Holding up for five frames brings the player back above y + 30, and the camera follows
		// the player's y.
		assertTrue(player.getPosY() < y + 30);
		assertEquals(game.getViewCamera().getY(), player.getPosY(), 0.1);
	}

	@Test
	public void itemsArePickedUpAndTheirButtonsWork() throws Exception {
		stage();
		// The KeyItem sits at tile (10, 13), just below the player's tile (10, 12), so a short
		// drag down reaches it.
		game.addEnemy(new KeyItem(10, 13));
		drag(0, 50, 10);
		assertEquals(1, player.getKeyNum());
		// The pickup sparkle is the first effect, placed at the key's x in the item list.
		Object sparkle = ((jp.ne.valrevex.util.andr_applet.GameObjectList) get(game, ZooSurvivorGame.class, "effectList")).get(0);
		assertEquals(game.getItemListXKey(), ((GameSprite) sparkle).getPosX(), 0);
		player.addDashCharges();
		player.addMeat();
		player.addFire();
		shot();
		double y = player.getPosY();
		// Tapping the shoes button dashes the player more than 20 pixels down, the direction of
		// the last drag, within three frames.
		tap(game.getItemListXShoes(), game.getItemListY());
		frames(3);
		assertEquals(2, player.getShoesNum());
		assertTrue(player.getPosY() > y + 20);
		frames(11);
		// (445, 250) is the screen centre, half of 890 by 500, where the player is drawn.
		int p = shot().getPixel(445, 250);
		assertTrue("the blue player shows through the dash", Color.blue(p) - Color.red(p) > 100);
		// A lure is set down; a carnivore goes for it, eats it up and goes back to wandering.
		player.setPosition(504, 600);
		Wolf wolf = new Wolf();
		wolf.setPosition(804, 600);
		game.addEnemy(wolf);
		tap(game.getItemListXMeat(), game.getItemListY());
		assertEquals(0, player.getMeatNum());
		drag(-50, 0, 30);
		// Sending the player 800 pixels away leaves the wolf only the meat to go for.
		player.setPosition(504, 1400);
		frames(150);
		// After 150 frames the wolf is in state 3 and west of x 530, near where the meat was set
		// down.
		assertEquals(3, state(wolf));
		assertTrue(wolf.getPosX() < 530);
		frames(300);
		assertEquals(0, game.getMeats().size());
		// Fire keeps a chasing creature out of reach.
		player.setPosition(wolf.getPosX() - 100, 600);
		tap(game.getItemListXFire(), game.getItemListY());
		assertTrue(player.isFirePowered());
		frames(100);
		assertEquals(2, phase());
		// Squared distances are compared: the wolf stays more than 120 pixels away, and the game
		// stays in phase 2.
		assertTrue(wolf.distanceSqTo(player) > 120 * 120);
	}

	@Test
	public void theLockButtonClosesARoomAndAKeyOpensACage() throws Exception {
		stage();
		LockItem lock = new LockItem(10, 13);
		game.addEnemy(lock);
		int walls = game.getMap().getObjects().size();
		drag(0, 50, 12);
		shot();
		tap(game.getItemListXLock(), game.getItemListY());
		assertTrue(lock.isRemoved());
		// Using the lock adds 23 map objects and sets tile column 7, row 10, to 1.
		assertEquals(walls + 23, game.getMap().getObjects().size());
		assertEquals(1, ((StageMap) game.getMap()).getTiles()[7][10]);
		// The helper walks out of the opened cage and away off the map.
		game.setPhase(2);
		frames(1);
		game.getEnemies().clear();
		// The cage sits two tiles below the player's tile (10, 12), and the helper two tiles
		// further, at (10, 16).
		Cage cage = new Cage(10, 14);
		game.getMap().getObjects().add(cage);
		Helper helper = new Helper(10, 16, cage);
		game.getOjisans().clear();
		game.addOjisan(helper);
		player.setPosition(504, 600);
		player.addKey();
		drag(0, 50, 20);
		assertTrue(cage.isRemoved());
		assertEquals(0, player.getKeyNum());
		frames(20);
		assertTrue(helper.isRescued());
		// 600 frames let the rescued helper leave, after which the ojisans list is empty.
		frames(600);
		assertEquals(0, game.getOjisans().size());
	}

	@Test
	public void aCreatureAlertsChasesAndCatches() throws Exception {
		stage();
		Wolf wolf = new Wolf();
		wolf.setPosition(754, 600);
		game.addEnemy(wolf);
		frames(2);
		// A wolf 250 pixels to the right reaches state 1 within two frames, state 2 after 45 more,
		// and catches the player within 200 more frames, giving phase 5.
		assertEquals(1, state(wolf));
		frames(45);
		assertEquals(2, state(wolf));
		frames(200);
		assertEquals(5, phase());
	}

	@Test
	public void theGoalLeadsToTheNextStageAndTheTopGapToTheEnding() throws Exception {
		stage();
		StageMap map = (StageMap) game.getMap();
		// The player stands 36 pixels above the goal tile's top edge, in its centre column, so a
		// drag down walks into it.
		player.setPosition(map.getGoalX() * 48 + 24, map.getGoalY() * 48 - 36);
		drag(0, 50, 20);
		// Phase 3 comes first; 100 frames later it is phase 2 again on stage index 1.
		assertEquals(3, phase());
		frames(100);
		assertEquals(2, phase());
		assertEquals(1, game.getStage());
		game.setStage(game.getMaxStage() - 1);
		game.setPhase(2);
		frames(1);
		game.getEnemies().clear();
		// On the last stage, (width / 2, 30) is near the top edge, and 40 frames of dragging up
		// leave through the top gap, giving phase 4.
		player.setPosition(map.getPixelWidth() / 2, 30);
		drag(0, -50, 40);
		assertEquals(4, phase());
	}

	@Test
	public void pauseStopsPlayAndResetRestarts() throws Exception {
		stage();
		// (29, 64) toggles pause; while paused, a drag leaves y unchanged.
		tap(29, 64);
		assertTrue(game.isPaused());
		double y = player.getPosY();
		drag(0, 50, 10);
		assertEquals(y, player.getPosY(), 0);
		tap(29, 64);
		drag(0, 50, 10);
		assertTrue(player.getPosY() > y);
		tap(29, 64);
		// (110, 28) is Reset on the pause screen: phase 0, and no longer paused.
		tap(110, 28);
		assertEquals(0, phase());
		assertTrue(!game.isPaused());
	}

	@Test
	public void aChickGrowsUpOnceAndALureAgesOnceAFrame() throws Exception {
		stage();
		Chicken chick = new Chicken();
		chick.setPosition(654, 600);
		game.addEnemy(chick);
		game.addEnemy(new Wolf());
		player.addMeat();
		// addMeat then useMeat puts exactly one lure into getMeats.
		player.useMeat();
		GameSprite meat = (GameSprite) game.getMeats().get(0);
		// frameCount is read before and after 50 frames, and the meat's age must grow by the same
		// amount, one per game frame.
		int timer = (Integer) get(game, jp.ne.valrevex.util.andr_applet.GameSurfaceView.class, "frameCount");
		frames(50);
		assertEquals((Integer) get(game, jp.ne.valrevex.util.andr_applet.GameSurfaceView.class, "frameCount") - timer, get(meat, GameSprite.class, "age"));
		assertEquals(2, state(chick));
		player.setPosition(504, 1400);
		int growths = 0;
		// last starts at 2 and then takes the state after each frame, so a growth counts only on a
		// change into state 10; over 1000 frames there must be exactly one.
		for (int i = 0, last = 2; i < 1000; i++, last = state(chick)) {
			frames(1);
			growths += state(chick) == 10 && last != 10 ? 1 : 0;
		}
		assertEquals(1, growths);
	}

	@Test
	public void aWallPushesThePlayerOut() throws Exception {
		stage();
		Wall wall = new Wall(10, 13);
		player.setPosition(504, 600);
		// The wall's tile (10, 13) is directly below the player's tile (10, 12), and each update
		// moves the player 7 pixels down.
		player.setSpeed(0, 7);
		jp.ne.valrevex.util.andr_applet.GameObjectList walls = new jp.ne.valrevex.util.andr_applet.GameObjectList();
		walls.add(wall);
		player.update(walls);
		player.update(walls);
		// The player must end with its bottom edge, posY + height / 2, exactly on the wall's top,
		// wall posY − 24.
		assertEquals(wall.getPosY() - 24 - player.getHeight() / 2, player.getPosY(), 0);
	}

	@Test
	public void aCreatureGivesUpWhenThePlayerIsFarAndNormalSlowsIt() throws Exception {
		stage();
		Ox ox = new Ox();
		ox.setPosition(704, 600);
		game.addEnemy(ox);
		frames(50);
		// After 50 frames the ox is in state 2; once the player is 800 pixels away, 300 frames
		// bring it back to state 0.
		assertEquals(2, state(ox));
		player.setPosition(504, 1400);
		frames(300);
		assertEquals(0, state(ox));
		game.setDifficulty(2);
		// Each difficulty is set before a new Wolf is built and its runSpeed read; difficulty 1
		// gives two thirds of difficulty 2, so a hard speed of 6 is 4 on normal.
		double hard = (Double) get(new Wolf(), app.creature.Creature.class, "runSpeed");
		game.setDifficulty(1);
		assertEquals(hard * 2 / 3, (Double) get(new Wolf(), app.creature.Creature.class, "runSpeed"), 1e-9);
	}

	@Test
	public void itemCountsNeverGoBelowZero() throws Exception {
		stage();
		// Using items while holding none keeps each count at zero and places no lure.
		player.useMeat();
		player.useCarrot();
		player.useFire();
		assertEquals(0, player.getMeatNum() + player.getCarrotNum() + player.getFireNum());
		assertEquals(0, game.getMeats().size() + game.getCarrots().size());
		// Adding -3 locks to none leaves the count at 0, not below.
		game.addLocks(-3);
		assertEquals(0, get(game, ZooSurvivorGame.class, "lockCount"));
	}

	@Test
	public void stagesKeepTheirFreeTileAndDistanceRules() throws Exception {
		start();
		frames(2);
		// Every stage index from 1 up to the last is built by setting phase 2, with no frames in
		// between; index 0 is not in the loop.
		for (int stage = 1; stage < game.getMaxStage(); stage++) {
			game.setStage(stage);
			game.setPhase(2);
			StageMap map = (StageMap) game.getMap();
			int[][] tiles = map.getTiles();
			// The player's start tile, found as pixel position divided by 48, must hold 2.
			assertEquals(2, tiles[(int) player.getPosX() / 48][(int) player.getPosY() / 48]);
			if (stage != game.getMaxStage() - 1) {
				assertEquals(4, tiles[map.getGoalX()][map.getGoalY()]);
				double dx = map.getGoalX() * 48 + 24 - player.getPosX(), dy = map.getGoalY() * 48 + 24 - player.getPosY();
				// The goal's centre must be at least 445 pixels from the player; squares are
				// compared, so no root is needed.
				assertTrue(dx * dx + dy * dy >= 445 * 445);
			}
			for (int i = 0; i < game.getEnemies().size(); i++) {
				GameSprite e = (GameSprite) game.getEnemies().get(i);
				// Stage 6 (level 5) places its horses by hand.
				if (e instanceof app.creature.Creature && stage != 5) {
					// 40000 is 200 squared, so every creature starts at least 200 pixels from the
					// player and never on a tile that holds 1 or 6.
					assertTrue(e.distanceSqTo(player) >= 40000);
					int t = tiles[(int) e.getPosX() / 48][(int) e.getPosY() / 48];
					assertTrue(t != 1 && t != 6);
				}
			}
		}
	}
}
