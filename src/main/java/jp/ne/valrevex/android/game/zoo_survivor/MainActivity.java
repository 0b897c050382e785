/*
 * Activity that builds one ZooSurvivorGame, makes it the content view and passes lifecycle and key
 * events to it.
 */
package jp.ne.valrevex.android.game.zoo_survivor;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import app.stage.ZooSurvivorGame;

/**
 * ゲームを表示して、ライフサイクルとキー入力を渡す。
 */
public class MainActivity extends Activity {
	private ZooSurvivorGame game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new ZooSurvivorGame(this);
		setContentView(game);
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.onResume();
	}

	@Override
	protected void onPause() {
		// The game pauses before super.onPause and is disposed before super.onDestroy, but it
		// resumes after super.onResume.
		game.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		game.onDispose();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// super sees only the keys that the game's dispatchKey does not claim.
		return game.dispatchKey(event) || super.dispatchKeyEvent(event);
	}
}
