/*
 * Drives the title menu of a full MainActivity against a local GameServer, with AsyncTask work run
 * at once and every MediaPlayer that is created recorded. launch builds the activity, points the
 * game at the server and waits out the splash. frames idles the main looper one 33 ms frame at a
 * time, and tap holds each touch for one frame and then waits four more. Screen checks draw the
 * decor view into a bitmap: drawn looks for any non-black pixel, and pixel reads one colour
 * without alpha.
 */
package jp.ne.valrevex.android.game.zoo_survivor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.stage.ImageIds;
import app.stage.ZooSurvivorGame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.FormParams;
import jp.ne.valrevex.util.andr_applet.HttpRequester;
import server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The title menu: settings, help, the game's server stand-in, settings that last, sounds (G11, G12, G15, G16, L7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class MenuTest {
	private ActivityController<MainActivity> controller;
	private ZooSurvivorGame game;
	private GameServer server;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final List<MediaPlayer> mediaPlayers = new ArrayList<>();

	@Before
	public void start() throws Exception {
		// AsyncTask work runs at once on the thread that submits it, so server requests finish
		// inside the taps and frames that start them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every media source reports a 1000 ms length and no preparation delay, so players can
		// start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// players and mediaPlayers are filled side by side, so one index names the same player in
		// both lists.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(shadow);
			mediaPlayers.add(player);
		});
		// launch takes the server's port from getPort, not from this constructor argument.
		server = new GameServer(0);
		launch();
	}

	@After
	public void stop() {
		// Each test starts its own server, so it is stopped after every test.
		server.stop();
	}

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = (ZooSurvivorGame) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// The server is set after setup, so requests made from here on go to the local server.
		game.setServer("http://127.0.0.1:" + server.getPort());
		frames(400);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// 1000 / 30 is integer division, so a frame is 33 ms, and 400 frames idle 13,200 ms in
			// 400 steps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 30));
		}
	}

	private void tap(int x, int y) {
		View root = controller.get().getWindow().getDecorView();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
			frames(1); // a finger stays down a frame
		}
		frames(4);
	}

	private Intent nextIntent() {
		return shadowOf(controller.get().getApplication()).getNextStartedActivity();
	}

	/** Whether anything but black is on screen. */
	private boolean drawn() {
		View root = controller.get().getWindow().getDecorView();
		// The bitmap is sized from the decor view, so the check follows whatever layout the
		// @Config qualifiers give.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Only every third pixel in each direction is read, about a ninth of the screen.
		for (int x = 0; x < b.getWidth(); x += 3) {
			for (int y = 0; y < b.getHeight(); y += 3) {
				// Masking with 0xffffff drops alpha, so only colour counts as drawn.
				if ((b.getPixel(x, y) & 0xffffff) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	private int pixel(int x, int y) {
		View root = controller.get().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b.getPixel(x, y) & 0xffffff;
	}

	@Test
	public void settingsPagesWrapAndLanguageSwitchResetsGame() {
		// (338, 430) opens settings; from the last page, (108, 240) sends an intent with the
		// save/load dialog action.
		tap(338, 430);
		tap(30, 250); // back from page 0 wraps to the options page
		tap(108, 240);
		assertEquals("jp.ne.valrevex.SaveLoadDialog", nextIntent().getAction());
		tap(860, 250); // on from the last page wraps to page 0
		tap(338, 90);
		// The tapped language's check mark is drawn white at (308, 90), just left of the entry.
		assertEquals(0xffffff, pixel(308, 90)); // the tapped language shows checked
		// Leaving settings after a language change resets the game; 40 frames let the reset begin.
		tap(445, 430);
		frames(40);
		assertEquals("ja", AppContext.getStrings().getLanguage());
		assertFalse(drawn()); // the game reset: the splash begins
		// After a tap and reopening settings, the settings label comes in Japanese and the screen
		// is drawn again.
		tap(445, 250);
		tap(338, 430);
		assertEquals("設定", AppContext.getStrings().get("settings"));
		assertTrue(drawn());
	}

	@Test
	public void backWithTheSameLanguageReturnsWithoutReset() {
		tap(338, 430);
		tap(445, 430);
		assertTrue(drawn()); // the title at once, not the reset's black
	}

	@Test
	public void helpLinksCheckTheServerAndFailureBeepsWithTheErrorDialog() {
		// (439, 430) opens help; (455, 110) opens the FAQ page under the game's server URL, and
		// (455, 230) the support URL.
		tap(439, 430);
		tap(455, 110);
		Intent intent = nextIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(game.getServer() + "/soft/game/zoo_survivor/faq.html", intent.getDataString());
		tap(455, 230);
		assertEquals(game.getSupportMeUrl(), nextIntent().getDataString());
		// With the server stopped, the link at (280, 230) opens no page and shows the error dialog
		// instead.
		server.stop();
		tap(280, 230);
		assertNull(nextIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Could not connect to the server. Check your internet connection.",
			shadowOf(dialog).getMessage().toString());
		// The newest media player is the beep, recognised by the se_beep raw resource.
		ShadowMediaPlayer beep = players.get(players.size() - 1);
		assertEquals(game.getResources().getIdentifier("se_beep", "raw", game.getContext().getPackageName()),
			beep.getSourceResId());
	}

	@Test
	public void errorReportIsSentToTheServer() {
		// logException stores a report that help's button at (280, 370) sends; once it is sent,
		// the game holds no report.
		game.logException(new IllegalStateException("broken stage"));
		tap(439, 430);
		tap(280, 370);
		assertEquals(1, server.reports.size());
		// The report starts with the exception's class name and message, in the form toString
		// gives.
		assertTrue(server.reports.get(0).get("report").startsWith("java.lang.IllegalStateException: broken stage"));
		assertEquals("zoo_survivor", server.reports.get(0).get("app_id"));
		assertFalse(game.hasErrorReport());
	}

	@Test
	public void settingsLastAcrossRestart() {
		tap(338, 430);
		tap(338, 90); // ja
		tap(60, 130); // sound off
		tap(860, 250);
		tap(507, 160); // difficulty: normal to hard
		tap(507, 280); // buttons: the other side
		boolean left = game.isButtonPositionLeft();
		tap(445, 430);
		frames(40);
		// The activity is torn down completely and built again, so only stored settings can carry
		// over.
		controller.pause().stop().destroy();
		launch();
		assertEquals(2, game.getDifficulty());
		assertEquals(!left, game.isButtonPositionLeft());
		assertFalse(game.getSoundPlayer().isEnabled());
		// Only sound was switched off; BGM stays on.
		assertTrue(game.getBgmPlayer().isEnabled());
		assertEquals("ja", AppContext.getStrings().getLanguage());
	}

	@Test
	public void soundsPlayByNameAndTheToggleSilencesThem() {
		// playSound maps the name item_set to its raw resource and starts a new player at once.
		game.playSound("item_set");
		ShadowMediaPlayer sound = players.get(players.size() - 1);
		assertEquals(ImageIds.itemSetSound, sound.getSourceResId());
		assertTrue(sound.isReallyPlaying());
		tap(338, 430);
		tap(60, 130);
		// With sound off, playSound makes no player, so only the BGM adds one: the count ends at
		// created + 1, and the newest player is playing.
		int created = players.size();
		game.playSound("item_set");
		game.playBgm("den");
		assertTrue(players.get(players.size() - 1).isReallyPlaying());
		assertEquals(created + 1, players.size());
		tap(200, 130); // BGM off
		assertFalse(players.get(players.size() - 1).isReallyPlaying());
	}

	/** The index of the last media player made for the raw resource. */
	private int lastPlayer(int resId) {
		// At least one player for resId must exist: the loop has no lower bound, and get(-1)
		// throws IndexOutOfBoundsException.
		int i = players.size() - 1;
		while (players.get(i).getSourceResId() != resId) {
			i--;
		}
		return i;
	}

	private boolean playingLooped(int i) {
		// The same index in both lists: the shadow tells whether the player is playing, and the
		// real player whether it loops.
		return players.get(i).isReallyPlaying() && mediaPlayers.get(i).isLooping();
	}

	@Test
	public void musicPlaysByStageClearAndEndingAndTheStoreSelects() {
		tap(546, 430); // donation
		tap(72, 120); // a tier: the unpaid answer's message, then back to the list
		tap(400, 200);
		assertTrue(players.get(lastPlayer(game.getResources().getIdentifier("se_select", "raw",
			game.getContext().getPackageName()))).isReallyPlaying());
		tap(445, 430);
		tap(445, 233); // Start
		frames(1000);
		// After 1000 frames of play, the newest stage-music player must be playing and looping.
		int stage = lastPlayer(ImageIds.stage);
		assertTrue(playingLooped(stage));
		tap(29, 64); // pause, then Reset: the title, the music still on
		tap(110, 28);
		frames(400);
		tap(338, 430);
		tap(60, 130); // sound off
		// Sound off leaves the music playing; only BGM off stops it.
		assertTrue(playingLooped(stage));
		tap(200, 130); // BGM off
		assertFalse(players.get(stage).isReallyPlaying());
		// BGM goes back on before settings are left, so the clear and ending music can play.
		tap(200, 130);
		tap(445, 430);
		// The phases 5, 2 and 4 come in turn, three frames each, as game over, play and the
		// ending.
		for (int phase : new int[] { 5, 2, 4 }) {
			game.setNextPhase(phase);
			frames(3);
		}
		// The clear music plays first, and after 450 more frames the ending music plays, looping.
		assertTrue(players.get(lastPlayer(ImageIds.clear)).isReallyPlaying());
		frames(450);
		assertTrue(playingLooped(lastPlayer(ImageIds.ending)));
	}

	@Test
	public void requesterReachesTheServer() throws Exception {
		HttpRequester req = new HttpRequester();
		req.setUrl(game.getServer() + "/soft/game/common/connection_test.json");
		assertEquals("{\"result\":\"ok\"}", req.requestGet(""));
		req.setUrl(game.getServer() + "/soft/game/common/error_report.json");
		FormParams params = new FormParams();
		// A value containing & checks that form encoding keeps it as one parameter that the server
		// receives whole.
		params.put("report", "a & b");
		// The server's report count is 1 after this post and 2 after the async one.
		assertEquals("{\"result\":\"ok\",\"reports\":1}", req.postParams(params));
		assertEquals("a & b", server.reports.get(0).get("report"));
		String[] answer = new String[1];
		// The one-element array lets the lambda store the result; a frame passes before answer[0]
		// is read.
		req.postAsync(params, result -> answer[0] = result);
		frames(1);
		assertEquals("{\"result\":\"ok\",\"reports\":2}", answer[0]);
		// Code -3 gives these short and long connection error texts.
		assertEquals("Connection error", HttpRequester.getLocalizedText(-3));
		assertEquals("Could not connect to the server.", HttpRequester.getLocalizedDescription(-3));
	}
}
