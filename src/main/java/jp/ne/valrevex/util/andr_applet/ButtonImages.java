/*
 * Both ids resolve once, at class initialization, through AppContext's game view, which must
 * already be set; an unknown name yields 0.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * ポーズボタンの画像 (res/raw の pause_button, pause_button_pressed)。
 */
public class ButtonImages {
	public static int normalImage = rawId("pause_button");
	public static int pressedImage = rawId("pause_button_pressed");

	private static int rawId(String name) {
		GameSurfaceView view = AppContext.getGameView();
		return view.getResources().getIdentifier(name, "raw", view.getContext().getPackageName());
	}
}
