package jp.ne.valrevex.android.game.zoo_survivor;

import static org.robolectric.Shadows.shadowOf;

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

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;

import jp.ne.valrevex.util.andr_applet.GameSurfaceView;
import jp.ne.valrevex.util.andr_applet.game.GameBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The run command: the host's part of a device. Starts MainActivity on an 890x500 screen and reads commands from
 * standard input, one a line, answering each with one line (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w890dp-h500dp-land-mdpi")
public class RunGame {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(RunGame.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		GameBase game = (GameBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Field fps = GameSurfaceView.class.getDeclaredField("fps");
		fps.setAccessible(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			String answer = "ok";
			try {
				switch (w[0]) {
					case "frames":
						for (int i = Integer.parseInt(w[1]); i > 0; i--) {
							shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / fps.getInt(game)));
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
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / fps.getInt(game)));
						touch(root, "up", w[1], w[2]);
						break;
					case "key":
						int code = Integer.parseInt(w[1]);
						activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
						// A press lasts a frame (or the frames given), as a finger's would.
						for (int i = w.length > 2 ? Integer.parseInt(w[2]) : 1; i > 0; i--) {
							shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / fps.getInt(game)));
						}
						activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
						break;
					case "shot":
						Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
						root.draw(new Canvas(bitmap));
						try (FileOutputStream out = new FileOutputStream(w[1])) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						}
						answer = "ok " + bitmap.getWidth() + "x" + bitmap.getHeight();
						break;
					case "server":
						game.setServer(w[1]);
						break;
					case "intents":
						StringBuilder sb = new StringBuilder();
						ShadowApplication app = shadowOf(activity.getApplication());
						for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
							sb.append(" | ").append(intent.getAction()).append(' ').append(intent.getDataString());
							Bundle extras = intent.getExtras();
							if (extras != null) {
								for (String key : extras.keySet()) {
									sb.append(' ').append(key).append('=').append(extras.get(key));
								}
							}
						}
						answer = "ok" + sb.toString().replace('\n', ' ');
						break;
					case "quit":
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

	private static void touch(View root, String kind, String x, String y) {
		int action = kind.equals("down") ? MotionEvent.ACTION_DOWN
			: kind.equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}
}
