/*
 * Tests the start of the game through a real MainActivity under Robolectric, checking mostly what
 * is drawn rather than fields. frames advances the main looper in 33 ms ticks, tap sends a down
 * and an up event and then two frames, and count renders the decor view and counts pixels in a box
 * by their green channel. Some tests read private fields by reflection (the scene state and
 * phase). One test calls setUp again to start the app anew after saveSettings, and the last test
 * drives an EventManager and a scene directly, without the activity.
 */
package jp.ne.valrevex.android.game.zoo_survivor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import app.store.SoundOptions;
import events.EventManager;
import jp.ne.valrevex.util.andr_applet.game.GameBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** G1 (splash, title) and G2 (intro, first stage), driven through MainActivity as RunGame does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class StartTest {
	private View root;
	private GameBase game;

	@Before
	public void setUp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = activity.getWindow().getDecorView();
		game = (GameBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void frames(int n) {
		for (; n > 0; n--) {
			// 1000/30 is 33 ms in integer division, so 30 frames advance 990 ms, not a full
			// second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 30));
		}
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

	/** Pixels in the box brighter (or, with dark, not brighter) than dark grey. */
	private int count(int x0, int y0, int x1, int y1, boolean dark) {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				// Only the green channel is compared with 40; a pixel counts when "green > 40"
				// differs from dark, so dark=false counts bright pixels and dark=true counts the
				// rest.
				n += (Color.green(b.getPixel(x, y)) > 40) != dark ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void splashThenTitle() {
		// After 60 frames the splash text shows with the title area empty; after 400 frames in all
		// the title screen is drawn.
		frames(60);
		assertTrue("splash text", count(330, 220, 560, 260, false) > 0);
		assertEquals("no title yet", 0, count(240, 30, 650, 95, false));
		frames(340);
		assertTrue("app name", count(240, 30, 650, 95, false) > 0);
		assertTrue("start", count(415, 220, 475, 245, false) > 0);
		assertTrue("move usage", count(300, 365, 590, 390, false) > 0);
		assertTrue("settings, help, donation", count(290, 415, 600, 445, false) > 2000);
		assertEquals("no clear counts while 0", 0, count(300, 275, 590, 330, false));
	}

	@Test
	public void tapEndsSplashAndTitleShowsClearCounts() throws Exception {
		// The clear counts are stored before any frame runs, so the title reads them when it first
		// appears.
		game.putInt("clear_num1", 3);
		game.putInt("perfect_clear_num1", 1);
		frames(5);
		tap(439, 430); // where Help will be
		Field scene = EventManager.class.getDeclaredField("scene");
		scene.setAccessible(true);
		Field state = SoundOptions.class.getDeclaredField("state");
		state.setAccessible(true);
		// The tap lands where Help will be, yet the scene state stays at its value from before the
		// tap, so the tap only ends the splash.
		assertEquals("the tap opens nothing", 1, state.getInt(scene.get(game.getEventManager())));
		assertTrue("title at once", count(240, 30, 650, 95, false) > 0);
		assertTrue("clear count", count(300, 275, 590, 297, false) > 0);
		assertTrue("perfect count", count(300, 305, 590, 327, false) > 0);
	}

	@Test
	public void startLabelBlinksTenOfEvery200Ticks() {
		tap(100, 100);
		// tap already ran 2 frames, so sampling starts after 180 frames and covers the next 20,
		// counting those with any pixel of green ≤ 40 in the label box.
		frames(178);
		int shown = 0;
		for (int i = 0; i < 20; i++) {
			frames(1);
			shown += count(415, 222, 475, 244, true) > 0 ? 1 : 0;
		}
		assertEquals("text hidden for ticks 190-199 only", 10, shown);
	}

	@Test
	public void startRunsIntroThenFirstStage() {
		tap(100, 100);
		// (445, 233) lies inside the start label's box of 415–475 by 220–245 used above.
		tap(445, 233);
		double x = game.getMine().getPosX();
		frames(50);
		assertTrue("walks in", game.getMine().getPosX() > x + 90);
		// The intro still runs 852 frames after the start tap (2 from tap, then 50 and 800) and
		// has ended by frame 882.
		frames(800);
		assertTrue("intro still running", game.getEventManager().isRunning());
		frames(30);
		assertFalse("first stage", game.getEventManager().isRunning());
		assertTrue("stage number at the top left", count(0, 10, 100, 35, false) > 0);
	}

	@Test
	public void skipCutsIntroShort() {
		tap(100, 100);
		tap(445, 233);
		frames(30);
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		int white = 0;
		// This checks for exact white pixels in a 45x27 box at the bottom-right corner of the
		// 890x500 screen, where the Skip label is tapped below.
		for (int x = 845; x < 890; x++) {
			for (int y = 470; y < 497; y++) {
				white += b.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		assertTrue("the Skip label stands out", white > 0);
		tap(868, 484);
		// After the skip tap (2 frames), the intro still runs at 102 frames and has ended by 122.
		frames(100);
		assertTrue(game.getEventManager().isRunning());
		frames(20);
		assertFalse(game.getEventManager().isRunning());
	}

	@Test
	public void aPackageCheckStoredTenDaysBackLocksTheNextStartOut() throws Exception {
		Field phase = GameBase.class.getDeclaredField("phase");
		phase.setAccessible(true);
		frames(2);
		assertEquals("a fresh start plays", 0, phase.getInt(game));
		// 86400000 ms is one day, and the L suffix keeps 10 * 86400000 in long arithmetic; p_ck is
		// moved ten days back and saved, and the next start reads it.
		game.putLong("p_ck", game.getLong("p_ck", 0L) - 10 * 86400000L);
		game.saveSettings();
		setUp();
		frames(2);
		assertEquals(-10000, phase.getInt(game));
	}

	@Test
	public void sceneRunnerStartsUpdatesAndFinishes() {
		int[] ticks = new int[1];
		SoundOptions scene = new SoundOptions() {
			@Override
			protected void update() {
				if (++ticks[0] == 2) {
					finish();
				}
			}
		};
		EventManager events = new EventManager();
		// finish is called before start, so the assertion below shows that start clears the
		// finished flag.
		scene.finish();
		events.start(scene);
		assertFalse("start begins afresh", events.isFinished());
		events.update();
		assertFalse(events.isFinished());
		events.update();
		assertTrue(events.isFinished());
		// Once the runner is finished, update no longer calls the scene's update, so ticks stays
		// at 2.
		events.finish();
		assertFalse(events.isRunning());
		events.update();
		assertEquals("a finished runner updates nothing", 2, ticks[0]);
	}
}
