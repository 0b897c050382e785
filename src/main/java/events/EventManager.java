/*
 * Keeps the current scene in one slot and forwards update, draw, key and touch calls only while
 * the slot is set. finish calls the scene's end before clearing the slot, while cancel and reset
 * just clear it.
 */
package events;

import app.store.SoundOptions;
import jp.ne.valrevex.util.andr_applet.DrawTarget;

/**
 * 実行中のシーン (イベント) を一つ持ち、更新・描画・入力を渡す。
 */
public class EventManager {
	private SoundOptions scene;

	public void start(SoundOptions s) {
		// Any current scene is replaced without its end() being called; call finish first to have
		// end() run.
		scene = s;
		s.begin();
	}

	public boolean isRunning() {
		return scene != null;
	}

	public boolean isEnabled() {
		return isRunning();
	}

	public boolean isFinished() {
		// isDone can be true while isRunning stays true, because the slot clears only through
		// finish, cancel or reset.
		return scene != null && scene.isDone();
	}

	public void update() {
		if (scene != null) {
			scene.runUpdate();
		}
	}

	public void draw(DrawTarget g) {
		if (scene != null) {
			scene.runDraw(g);
		}
	}

	/** Ends the scene normally. */
	public void finish() {
		if (scene != null) {
			scene.end();
		}
		scene = null;
	}

	/** Drops the scene without ending it. */
	public void cancel() {
		scene = null;
	}

	public void reset() {
		scene = null;
	}

	public void sendKey(int keyCode) {
		if (scene != null) {
			scene.handleKey(keyCode);
		}
	}

	public boolean touchMove(double x, double y) {
		return touchMove(x, y, 0);
	}

	/** GameBase calls the touchMove calls while a finger moves, touchDown when it touches. */
	public boolean touchMove(double x, double y, int pointerId) {
		// With no scene, every touch entry returns false and calls nothing.
		return scene != null && scene.handleTouchMove(x, y, pointerId);
	}

	public boolean touchDown(double x, double y, int pointerId) {
		return scene != null && scene.handleTouchDown(x, y, pointerId);
	}

	public boolean touchUp(double x, double y, int pointerId) {
		return scene != null && scene.handleTouchUp(x, y, pointerId);
	}
}
