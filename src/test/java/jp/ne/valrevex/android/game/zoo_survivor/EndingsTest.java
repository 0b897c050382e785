/*
 * Plays each ending through a full MainActivity. Setup taps Start on the title and requires phase
 * 2; each test then sets the stage, the difficulty or the next phase directly and idles frames
 * until the EventManager's scene changes. A frame is 1000/30 ms of main-looper time, and a tap
 * dispatches down and up to the decor view, then lets two frames pass. Private fields are read by
 * reflection from the class that declares them, and share reads the text of the ACTION_SEND intent
 * wrapped in the chooser.
 */
package jp.ne.valrevex.android.game.zoo_survivor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import app.endscene.BurstScene;
import app.endscene.EndingScene;
import app.endscene.EndlessScene;
import app.endscene.GameOverScene;
import app.endscene.MainScene;
import app.stage.Player;
import app.stage.StageMap;
import app.stage.TileSprite;
import app.stage.ZooSurvivorGame;
import events.EventManager;
import jp.ne.valrevex.util.andr_applet.SoundPlayer;
import jp.ne.valrevex.util.andr_applet.game.GameBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** G7 game over, G8 the three endings, G10 share: driven as RunGame drives the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class EndingsTest {
	private MainActivity activity;
	private View root;
	private ZooSurvivorGame game;

	@Before
	public void startStage() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = activity.getWindow().getDecorView();
		// The game view is the first child of the content frame.
		game = (ZooSurvivorGame) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frames(400);
		tap(445, 233);
		frames(1000);
		// 400 frames are allowed for the title and 1000 after Start before phase 2 is required.
		assertEquals(2, get(GameBase.class, game, "phase"));
	}

	private void frames(int n) {
		// Each call idles n × 1000 / 30 ms at once, so 900 frames idle 30,000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * 1000L / 30));
	}

	private void tap(int x, int y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
		frames(2);
	}

	/**
	 * The field is looked up on the given class rather than the object's runtime class, so fields
	 * declared in GameBase or EventManager are found on their subclasses; a reflection failure
	 * becomes an AssertionError.
	 */
	private static Object get(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private Object scene() {
		return get(EventManager.class, game.getEventManager(), "scene");
	}

	private void phase(int p) {
		game.setNextPhase(p);
		frames(2);
	}

	/** Taps Share and returns the text of the shared intent. */
	private String share(int x) {
		tap(x, 350);
		// getNextStartedActivity takes the intent off Robolectric's record, so each share reads
		// only its own chooser.
		Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void gameOverSpinsBackCagesThenRetryKeepsStageAndTitleLeaves() {
		// Stage index 3 is the fourth stage, and the shared text counts from one, so it says stage
		// 4.
		game.setStage(3);
		phase(2);
		((Player) game.getMine()).addKey();
		phase(5);
		assertTrue(scene() instanceof GameOverScene);
		// After 900 frames the game-over scene has put the player back at the start tile's centre,
		// column × 48 + halfTile, and one front object remains.
		frames(900);
		StageMap map = (StageMap) game.getMap();
		assertEquals(map.getStartX() * 48 + TileSprite.halfTile, game.getMine().getPosX(), 0);
		assertEquals(map.getStartY() * 48 + TileSprite.halfTile, game.getMine().getPosY(), 0);
		assertEquals(1, ((jp.ne.valrevex.util.andr_applet.GameObjectList) get(GameBase.class, game, "frontObjects")).size());
		assertEquals("Zoo Escape: Game over at stage 4.", share(555));
		// Retry at (335, 350) returns to phase 2 on the same stage index, 3.
		tap(335, 350);
		assertEquals(2, get(GameBase.class, game, "phase"));
		assertEquals(3, game.getStage());
		phase(5);
		frames(900);
		// The title button at (445, 350) leads to MainScene with the stage back at 0 and the
		// player's keys at 0.
		tap(445, 350);
		assertTrue(scene() instanceof MainScene);
		assertEquals(0, game.getStage());
		assertEquals("a new game starts without the last one's items", 0, ((Player) game.getMine()).getKeyNum());
	}

	@Test
	public void leavingTheLastStageUncaughtRunsTheTrueEndingAndSkipEndsIt() {
		game.setStage(game.getMaxStage() - 1);
		phase(2);
		// Moving the player above the map's top edge, to y = -60, ends the last stage; one frame
		// later the phase is 4.
		game.getMine().setPosition(game.getMine().getPosX(), -60);
		frames(1);
		assertEquals(4, get(GameBase.class, game, "phase"));
		frames(400);
		assertTrue(scene() instanceof EndingScene);
		// Counters carry the difficulty as a suffix, 1 here, and a run with no catch also adds a
		// perfect clear.
		assertEquals(1, game.getInt("clear_num1", 0));
		assertEquals(1, game.getInt("perfect_clear_num1", 0));
		assertEquals("ending_true", get(SoundPlayer.class, game.getBgmPlayer(), "current"));
		frames(200);
		// The tap at the bottom-right corner, (868, 484), leaves the scene's state field, declared
		// in SoundOptions, at 2.
		tap(868, 484);
		assertEquals(2, get(app.store.SoundOptions.class, scene(), "state"));
		assertEquals("Zoo Escape: I reached the true ending! Never caught!", share(500));
		tap(390, 350);
		// Closing the ending leads to MainScene, which shows one perfect clear.
		assertEquals(1, get(MainScene.class, scene(), "perfectClearCount"));
	}

	@Test
	public void aCatchGivesTheNeverEndingCountedForItsDifficulty() {
		// Difficulty 2 keys the counters as clear_num2 and perfect_clear_num2, so the difficulty-1
		// counters stay at 0.
		game.setDifficulty(2);
		// Passing through phase 5 once counts a catch, so phase 4 leads to the EndlessScene, no
		// perfect clear is counted, and the share says caught 1 times.
		phase(5);
		phase(2);
		phase(4);
		frames(400);
		assertTrue(scene() instanceof EndlessScene);
		assertEquals(1, game.getInt("clear_num2", 0));
		assertEquals(0, game.getInt("perfect_clear_num2", 0));
		assertEquals(0, game.getInt("clear_num1", 0));
		frames(1000);
		assertEquals("Zoo Escape: I escaped the zoo! Caught 1 times.", share(500));
	}

	@Test
	public void theRareItemLeadsToTheBurstEnding() {
		// Phase 100 goes straight to the BurstScene; it adds a clear for difficulty 1 but no
		// perfect clear.
		phase(100);
		frames(90);
		assertTrue(scene() instanceof BurstScene);
		// A copy is kept so that the later comparison is against the earlier values, even if the
		// scene changes that same array.
		double[] angles = ((double[]) get(BurstScene.class, scene(), "angles")).clone();
		frames(30);
		assertFalse("the creatures spin as they fly", java.util.Arrays.equals(angles, (double[]) get(BurstScene.class, scene(), "angles")));
		boolean spun = false;
		// spun becomes true once any particle in flock has a non-zero angle; the field is read
		// from each particle's own class.
		for (Object particle : (java.util.List<?>) get(BurstScene.class, scene(), "flock")) {
			spun |= (Double) get(particle.getClass(), particle, "angle") != 0;
		}
		assertTrue("the ground's blocks spin as they fall", spun);
		assertEquals(1, game.getInt("clear_num1", 0));
		assertEquals(0, game.getInt("perfect_clear_num1", 0));
		frames(210);
		assertEquals("Zoo Escape: I found the rare mushroom! Never caught!", share(500));
		tap(390, 350);
		assertTrue(scene() instanceof MainScene);
	}
}
