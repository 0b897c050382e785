/*
 * Drives the game as a line-by-line command server. main runs the single JUnit test under
 * Robolectric, and run builds MainActivity, then reads stdin until end of input or "quit",
 * printing exactly one answer line per command. Commands advance the paused main looper by whole
 * game frames, send touch and key events to the decor view or to the top dialog, render a PNG, set
 * game state, or drive the save/load activity that the game starts. The save/load screen built by
 * "saveload" is kept in a local variable that "text", "click" and "shot" read, so "saveload" must
 * come first. An exception in any command becomes an "error ..." answer and the loop goes on.
 */
package jp.ne.valrevex.android.game.zoo_survivor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.ne.valrevex.util.andr_applet.GameSurfaceView;
import jp.ne.valrevex.util.andr_applet.game.GameBase;
import jp.ne.valrevex.util.andr_applet.game.SaveLoadDialog;
import jp.ne.valrevex.util.andr_applet.game.SaveLoadDialogActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The run command: the host's part of a device. Starts MainActivity on an 890x500 screen and reads commands from
 * standard input, one a line, answering each with one line (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class RunGame {
	/**
	 * The exit code is 0 only when the test passed, and failure traces go to stderr so that stdout
	 * holds nothing but answers.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(RunGame.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// A request to the game's server runs at once, so the frames that follow see its answer.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		GameBase game = (GameBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// fps is a private field, read by reflection at every frame so that a frame's length
		// follows the game's current rate; for example, fps 30 gives 1000/30 = 33 ms per frame.
		Field fps = GameSurfaceView.class.getDeclaredField("fps");
		fps.setAccessible(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		SaveLoadDialogActivity screen = null;
		while ((line = in.readLine()) != null) {
			// After trim, an empty line gives w = {""}, which falls to default; a missing argument
			// throws ArrayIndexOutOfBoundsException and is answered "error ...".
			String[] w = line.trim().split("\\s+");
			String answer = "ok";
			try {
				switch (w[0]) {
					case "frames":
						// "frames 0" or a negative count runs no frame but still answers ok.
						for (int i = Integer.parseInt(w[1]); i > 0; i--) {
							frame(root, fps.getInt(game));
						}
						break;
					case "down":
					case "move":
					case "up":
						touch(root, w[0], w[1], w[2]);
						break;
					case "tap":
						touch(root, "down", w[1], w[2]);
						// The finger stays down a frame, so the game loop sees the touch (a paused game reads taps there).
						frame(root, fps.getInt(game));
						touch(root, "up", w[1], w[2]);
						break;
					case "key":
						int code = Integer.parseInt(w[1]);
						// A dialog shown takes the keys (back closes it).
						Dialog shown = ShadowDialog.getLatestDialog();
						// The target is fixed before the down event, so the matching up event goes
						// to the same window even if the key closes the dialog.
						Window.Callback target = shown != null && shown.isShowing() ? shown : activity;
						target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
						// A press lasts a frame (or the frames given), as a finger's would.
						for (int i = w.length > 2 ? Integer.parseInt(w[2]) : 1; i > 0; i--) {
							frame(root, fps.getInt(game));
						}
						target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
						break;
					case "shot":
						// When a save/load activity is open and not finishing, its decor view is
						// the base image; otherwise the game's root is used, and the bitmap takes
						// that view's size.
						View front = screen != null && !screen.isFinishing() ? screen.getWindow().getDecorView() : root;
						Bitmap bitmap = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						front.draw(canvas);
						// A dialog shown has a window of its own, drawn centred on top.
						Dialog dialog = ShadowDialog.getLatestDialog();
						if (dialog != null && dialog.isShowing()) {
							View d = dialog.getWindow().getDecorView();
							// The offset centres the dialog on the root's size; for example, an
							// 890x500 root and a 400x200 dialog give a shift of (245, 150).
							canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
							d.draw(canvas);
						}
						try (FileOutputStream out = new FileOutputStream(w[1])) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						}
						// The answer reports the PNG's size, for example "ok 890x500".
						answer = "ok " + bitmap.getWidth() + "x" + bitmap.getHeight();
						break;
					case "server":
						game.setServer(w[1]);
						break;
					case "phase":
						game.setNextPhase(Integer.parseInt(w[1]));
						break;
					case "stage":
						game.setStage(Integer.parseInt(w[1]));
						break;
					case "intents":
						StringBuilder sb = new StringBuilder();
						ShadowApplication app = shadowOf(activity.getApplication());
						// getNextStartedActivity removes each intent as it reads it, so every
						// started intent is reported once and a later "intents" or "saveload" no
						// longer sees it.
						for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
							sb.append(" | ").append(intent.getAction()).append(' ').append(intent.getDataString());
							Bundle extras = intent.getExtras();
							if (extras != null) {
								for (String key : extras.keySet()) {
									Object v = extras.get(key);
									sb.append(' ').append(key).append('=').append(v instanceof Intent ? v + " " + ((Intent) v).getExtras() : v);
								}
							}
						}
						// Intent and Bundle strings can hold newlines, and they are replaced here
						// so that the answer stays on one line.
						answer = "ok" + sb.toString().replace('\n', ' ');
						break;
					case "saveload":
						// "saveload save" opens a save dialog, and any other second word opens a
						// load dialog; a bare "saveload" only picks up an intent the game has
						// already started, for example after a menu tap.
						if (w.length > 1) {
							new SaveLoadDialog(w[1].equals("save"), game.getRegisterUserUrl()).show(activity);
						}
						Intent started = null;
						for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
							// The last intent with this action wins, and every other queued intent
							// is drained and dropped; if none matches, started stays null and is
							// passed to buildActivity as it is.
							started = "jp.ne.valrevex.SaveLoadDialog".equals(intent.getAction()) ? intent : started;
						}
						screen = Robolectric.buildActivity(SaveLoadDialogActivity.class, started).setup().get();
						break;
					case "text":
						// The limit of 3 keeps the spaces inside the typed text; "text 0" alone
						// clears the first EditText, counted in the order that views returns.
						String[] t = line.trim().split("\\s+", 3);
						views(screen.getWindow().getDecorView(), EditText.class).get(Integer.parseInt(t[1])).setText(t.length > 2 ? t[2] : "");
						break;
					case "click":
						// Threads are snapshotted before the click so that only threads the click
						// created, and whose class is nested in SaveLoadDialogActivity, are
						// joined, each for at most 10 s; the looper is then idled so that results
						// posted back to the main thread are applied.
						Set<Thread> before = Thread.getAllStackTraces().keySet();
						views(screen.getWindow().getDecorView(), Button.class).get(Integer.parseInt(w[1])).performClick();
						for (Thread thread : Thread.getAllStackTraces().keySet()) {
							if (!before.contains(thread) && thread.getClass().getEnclosingClass() == SaveLoadDialogActivity.class) {
								thread.join(10000);
							}
						}
						shadowOf(Looper.getMainLooper()).idle();
						break;
					case "error":
						// Something failed: the game logs it as its pending error report.
						game.logException(new Exception(line.trim().substring(5).trim()));
						break;
					case "restart":
						// The app is closed and started again; its settings stay, as on a device.
						String server = game.getServer();
						controller.pause().stop().destroy();
						controller = Robolectric.buildActivity(MainActivity.class).setup();
						activity = controller.get();
						root = activity.getWindow().getDecorView();
						game = (GameBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
						game.setServer(server);
						break;
					case "quit":
						// quit prints its own answer because the return skips the print at the end
						// of the loop.
						System.out.println("ok");
						return;
					default:
						answer = "error unknown command";
				}
			} catch (Exception e) {
				answer = "error " + e;
			}
			System.out.println(answer);
			System.out.flush();
		}
	}

	/**
	 * A single off-screen canvas is reused for every frame; it is created lazily at the first
	 * frame, once root has its laid-out size, and it is separate from the local screen in run.
	 */
	private Canvas screen;

	/** One frame on the game's clock, then drawn as a device draws after invalidate() (the HUD places its buttons as it draws). */
	private void frame(View root, int fps) {
		// idleFor moves the paused looper's clock forward by 1000/fps ms and runs every task that
		// falls due, which is what advances the game loop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / fps));
		if (screen == null) {
			screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		}
		// The bitmap is never read; the draw is done for its side effects in the views' draw code.
		root.draw(screen);
	}

	/** The views of the given class under root, in layout order. */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/**
	 * Any kind other than "down" or "up" becomes ACTION_MOVE. Coordinates are root pixels, and the
	 * event's down time equals its event time; the event is recycled after dispatch.
	 */
	private static void touch(View root, String kind, String x, String y) {
		int action = kind.equals("down") ? MotionEvent.ACTION_DOWN
			: kind.equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}
}
