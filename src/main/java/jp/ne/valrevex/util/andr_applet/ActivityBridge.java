/*
 * Starts an ACTION_VIEW intent for the URL; the one-argument form takes the activity from
 * AppContext's game, which must be set before use.
 */
package jp.ne.valrevex.util.andr_applet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens URLs in a browser (a VIEW intent) from the game's activity or a given one.
 */
public abstract class ActivityBridge {

	public static void openUrl(String url) {
		openUrl(url, AppContext.getGame().getActivity());
	}

	public static void openUrl(String url, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
