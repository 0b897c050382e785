/*
 * Starts SaveLoadDialogActivity with extras that describe the request: save or load, whether it is
 * platform-limited, the game's app id, an admin URL and the calling activity's class name.
 */
package jp.ne.valrevex.util.andr_applet.game;

import android.app.Activity;
import android.content.Intent;

import jp.ne.valrevex.util.andr_applet.AppContext;

/**
 * Opens the save/load screen (SaveLoadDialogActivity) for the running game.
 */
public class SaveLoadDialog {
	private final boolean isSave;
	private final String adminUserUrl;
	/**
	 * Not final, because start sets it before show reads it. Calling show directly sends the last
	 * value passed to start, or false if start was never called.
	 */
	private boolean platformLimited;

	public SaveLoadDialog(boolean isSave, String adminUserUrl) {
		this.isSave = isSave;
		this.adminUserUrl = adminUserUrl;
	}

	/**
	 * Opens the screen over the game's activity; a limited save is kept to this platform.
	 */
	public void start(boolean platformLimited) {
		this.platformLimited = platformLimited;
		show(AppContext.getGame().getActivity());
	}

	/**
	 * The screen returns to the given activity's class when it is done.
	 */
	public void show(Activity activity) {
		// An action string is given, but setClass makes the intent explicit, so the named activity
		// class receives it.
		Intent intent = new Intent("jp.ne.valrevex.SaveLoadDialog");
		intent.setClass(activity, SaveLoadDialogActivity.class);
		intent.putExtra("activityClass", activity.getClass().getName());
		intent.putExtra("isSave", isSave);
		intent.putExtra("isPlatformLimited", platformLimited);
		// The app id is read from AppContext at launch, so a game must be running when this is
		// called.
		intent.putExtra("gameId", AppContext.getGame().getAppId());
		intent.putExtra("adminUserUrl", adminUserUrl);
		activity.startActivity(intent);
	}
}
