/*
 * Adapts StringCallback to onComplete, passing the result on unchanged, null included.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * A request callback that hands its result on to onComplete.
 */
public abstract class GameState implements StringCallback {
	@Override
	public void onResult(String result) {
		onComplete(result);
	}

	public abstract void onComplete(String result);
}
