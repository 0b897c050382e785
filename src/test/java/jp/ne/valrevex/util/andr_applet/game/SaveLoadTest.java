/*
 * Each test serves SaveLoadHandler from a local HttpServer on a free port, builds MainActivity and
 * points the game at that server. SaveLoadDialog.show starts an activity instead of drawing a
 * dialog, so started() drains the started intents and builds SaveLoadDialogActivity from the last
 * one. submit fills private fields found by reflection, clicks submit, joins the worker thread and
 * idles the looper, so the status text holds the result when it returns. tearDown stops the server
 * without waiting.
 */
package jp.ne.valrevex.util.andr_applet.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Set;

import app.stage.ZooSurvivorGame;

import jp.ne.valrevex.android.game.zoo_survivor.MainActivity;
import jp.ne.valrevex.android.game.zoo_survivor.R;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.HashUtil;
import jp.ne.valrevex.util.andr_applet.HttpRequester;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.SaveLoadHandler;

/** G14: the save/load screen against the save/load service's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class SaveLoadTest {
	private HttpServer server;
	private MainActivity main;
	private GameBase game;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; the real port is read back when the game's
		// server URL is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/soft/game/common/save_load.php", new SaveLoadHandler());
		server.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = AppContext.getGame();
		game.setServer("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Builds the screen from the intent the game started last. */
	private SaveLoadDialogActivity started() {
		Intent intent = null;
		// The last intent wins and earlier ones are discarded; if none was started, a null intent
		// is passed to buildActivity.
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
			intent = i;
		}
		return Robolectric.buildActivity(SaveLoadDialogActivity.class, intent).setup().get();
	}

	private SaveLoadDialogActivity open(boolean save) {
		new SaveLoadDialog(save, game.getRegisterUserUrl()).show(main);
		return started();
	}

	/** Types the id and password, presses submit and waits for the answer. */
	private String submit(SaveLoadDialogActivity dialog, String id, String pwd) throws Exception {
		this.<EditText>get(dialog, "userIdField").setText(id);
		this.<EditText>get(dialog, "passwordField").setText(pwd);
		// The thread snapshot limits the joins to threads started by the click and nested in
		// SaveLoadDialogActivity, each waited on for at most 10 s.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		this.<Button>get(dialog, "submitButton").performClick();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getClass().getEnclosingClass() == SaveLoadDialogActivity.class) {
				t.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return this.<TextView>get(dialog, "statusText").getText().toString();
	}

	private void tap(int x, int y) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			// Each tap's events are sent without being recycled, and one second of looper time
			// then runs so that the game reacts.
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void saveSendsTheSettingsAndKeepsTheUser() throws Exception {
		game.putString("probe", "saved");
		// The save answers with code 0's text; the load screen opened next shows the same id and
		// password, so a successful save keeps the user.
		assertEquals(HttpRequester.getLocalizedText(0), submit(open(true), "tester", "pw"));
		SaveLoadDialogActivity again = open(false);
		assertEquals("tester", this.<EditText>get(again, "userIdField").getText().toString());
		assertEquals("pw", this.<EditText>get(again, "passwordField").getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadFromTheSettingsRestoresThemAndReturns() throws Exception {
		game.putString("probe", "saved");
		submit(open(true), "tester", "pw");
		game.putString("probe", "changed");
		// After 15 s of looper time, the four taps walk the game's own menus until it starts the
		// save/load screen, which started() then picks up instead of open().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		tap(338, 430);
		tap(860, 250);
		tap(860, 250);
		tap(202, 232);
		SaveLoadDialogActivity dialog = started();
		((ZooSurvivorGame) game).setDifficulty(2);
		game.onLanguageChanged("ja");
		submit(dialog, "tester", "pw");
		// A successful load finishes the dialog and starts MainActivity; after another second the
		// loaded settings are applied and loadedData is cleared.
		assertTrue(dialog.isFinishing());
		assertEquals(MainActivity.class.getName(),
			shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("saved", game.getString("probe", null));
		assertEquals(1, ((ZooSurvivorGame) game).getDifficulty());
		assertEquals("en", AppContext.getStrings().get("lang"));
		assertNull(AppContext.getValue("loadedData"));
	}

	@Test
	public void eachInputCheckShowsItsMessage() throws Exception {
		SaveLoadDialogActivity dialog = open(true);
		// Inputs and expected messages pair by index. The 17-character id and password are
		// rejected, so each limit is at most 16.
		String[][] cases = {{"", "pw"}, {"t\u00e9st", "pw"}, {"tester", "p\tw"}, {"http://a.b", "pw"},
			{"see https://a", "pw"}, {"   ", "pw"}, {"abcdefghijklmnopq", "pw"}, {"tester", "abcdefghijklmnopq"}};
		int[] messages = {R.string.error_empty_user_id, R.string.error_invalid_chars, R.string.error_invalid_chars,
			R.string.error_url_in_user_id, R.string.error_url_in_user_id, R.string.error_blank_user_id,
			R.string.error_user_id_too_long, R.string.error_password_too_long};
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][0], dialog.getString(messages[i]), submit(dialog, cases[i][0], cases[i][1]));
		}
		// user_id stays empty, so no rejected input was stored as the user.
		assertEquals("", game.getSetting("user_id", ""));
	}

	@Test
	public void requestBodyHoldsTheFields() throws Exception {
		game.putString("probe", "a b");
		// start(true) on a dialog with an empty URL queues the intent that started() builds from.
		// Fields are tab-separated and data is URL-encoded JSON, so probe "a b" appears as
		// probe%22%3A%22a+b; the load body carries an empty pwd and no platform field.
		new SaveLoadDialog(true, "").start(true);
		String data = URLEncoder.encode(game.getAllSettingDataString(), "UTF-8");
		assertTrue(data.contains("probe%22%3A%22a+b"));
		assertEquals("com=save\tuid=tester\tpwd=" + HashUtil.hash("pw", 17, 37403) + "\tgame_id=zoo_survivor\tdata=" + data
			+ "\tvd=null\tplatform=A", started().buildRequestBody("tester", "pw"));
		assertEquals("com=load\tuid=tester\tpwd=\tgame_id=zoo_survivor\tdata=" + data + "\tvd=null",
			open(false).buildRequestBody("tester", ""));
	}

	@Test
	public void resultCodesShowTheirTexts() throws Exception {
		submit(open(true), "tester", "pw");
		SaveLoadDialogActivity dialog = open(false);
		// A wrong password gives code -2's text and sets the title to its description, for load
		// and save alike; an unknown user gives -1.
		assertEquals(HttpRequester.getLocalizedText(-2), submit(dialog, "tester", "wrong"));
		assertEquals(HttpRequester.getLocalizedDescription(-2), dialog.getTitle().toString());
		assertEquals(HttpRequester.getLocalizedText(-2), submit(open(true), "tester", "wrong"));
		assertEquals(HttpRequester.getLocalizedText(-1), submit(dialog, "nobody", "pw"));
		server.removeContext("/soft/game/common/save_load.php");
		// An HTML page sent with status 200 gives code -3, as does the refused connection after
		// stop; the dialog stays open and nothing is loaded.
		server.createContext("/soft/game/common/save_load.php", exchange -> {
			byte[] page = "<html>Service Unavailable</html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		assertEquals("an error page", HttpRequester.getLocalizedText(-3), submit(dialog, "tester", "pw"));
		server.stop(0);
		assertEquals(HttpRequester.getLocalizedText(-3), submit(dialog, "tester", "pw"));
		assertFalse(dialog.isFinishing());
		assertNull(AppContext.getValue("loadedData"));
	}

	@Test
	public void exportAndRestoreKeepOutTheirKeys() throws Exception {
		// The listed keys and run_count are left out of the export. restoreSettings keeps the
		// listed keys, drops keys missing from the JSON (run_count, probe), and the typed getters
		// read string values such as "12" back as 12.
		String[] kept = {"user_id", "password", "twitter_access_token", "jkc", "p_ck"};
		for (String key : kept) {
			game.putString(key, "v");
		}
		game.putInt("run_count", 3);
		game.putString("probe", "old");
		JSONObject json = new JSONObject(game.getAllSettingDataString());
		assertEquals("old", json.getString("probe"));
		for (String key : kept) {
			assertFalse(key, json.has(key));
		}
		assertFalse(json.has("run_count"));
		game.restoreSettings("{\"n\":\"12\",\"d\":\"1.5\",\"b\":\"true\"}");
		for (String key : kept) {
			assertEquals(key, "v", game.getString(key, null));
		}
		assertNull(game.getString("run_count", null));
		assertNull(game.getString("probe", null));
		assertEquals(12, game.getInt("n", 0));
		assertEquals(1.5, game.getDouble("d", 0), 0);
		assertTrue(game.getBoolean("b", false));
	}
}
