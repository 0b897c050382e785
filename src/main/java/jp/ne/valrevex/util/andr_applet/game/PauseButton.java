/*
 * A GameActor whose click toggles the running game's pause flag and then swaps its image to match.
 * refresh can also be called by itself to match the image to a pause state changed elsewhere.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.AnimationFrame;
import jp.ne.valrevex.util.andr_applet.AppContext;
import jp.ne.valrevex.util.andr_applet.Bullet;
import jp.ne.valrevex.util.andr_applet.GameActor;

/**
 * ポーズボタン。押すとゲームを止め、もう一度押すと再開する。止まっている間は押下画像を表示する。
 */
public class PauseButton extends GameActor {
	private final AnimationFrame normalImage;
	private final AnimationFrame pausedImage;

	public PauseButton(AnimationFrame normal, AnimationFrame paused) {
		super(normal, 0, 0, true);
		normalImage = normal;
		pausedImage = paused;
		setAction(new Bullet() {
			@Override
			public void run() {
				GameBase game = AppContext.getGame();
				game.setPaused(!game.isPaused());
				// The refresh comes after the toggle, so it reads the state that was just set.
				refresh();
			}
		});
	}

	/** Shows the image for the game's pause state. */
	public void refresh() {
		image = AppContext.getGame().isPaused() ? pausedImage : normalImage;
	}
}
